package app.ad.nativead.handler;

import ad.manager.AdCallback;
import ad.manager.AdHost;

/**
 * 原生广告元数据基类。
 *
 * 责任边界：
 * - 定义原生广告元数据处理的通用接口。
 */
public abstract class NativeAdBase extends BaseAdHandler {

    public AdLoaderBase loader;

    /**
     * 初始化方法，配置广告元数据参数。
     */
    public abstract void init(String first, String second, String third, String fourth);

    /**
     * 广告附加到父容器的回调处理。
     *
     * @param callback 广告回调
     */
    public abstract void onAttach(AdCallback callback);

    /**
     * 广告显示的回调处理。
     *
     * @param callback 广告回调
     * @param host 广告宿主
     */
    public abstract void onShow(AdCallback callback, AdHost host);

    /**
     * 广告销毁的回调处理。
     */
    public abstract void destroy();


}
