package app.ad.nativead.handler;

import ad.manager.AdCallback;

/**
 * 广告加载事件处理抽象，定义广告加载过程中的各种回调接口。
 *
 * 责任边界：
 * - 仅定义广告加载事件接口，消费方负责具体的加载生命周期管理。
 */
public abstract class LoadAdHandler extends BaseAdHandler {

    /**
     * 广告开始加载回调。
     *
     */
    public abstract void  onLoadStart(AdCallback callback);

    /**
     * 广告加载成功回调。
     *
     */
    public abstract void  onLoadSuccess(AdCallback callback);

    /**
     * 广告加载失败回调。
     *
     */
    public abstract void   onLoadFail(AdCallback callback);

    /**
     * 广告加载取消回调。
     *
     */
    public abstract void  onLoadCancel(AdCallback callback);

    /**
     * 广告加载超时回调。
     *
     */
    public abstract void onLoadTimeout(AdCallback callback);


}
