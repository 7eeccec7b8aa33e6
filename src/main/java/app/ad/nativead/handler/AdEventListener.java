package app.ad.nativead.handler;

import ad.manager.AdCallback;

/**
 * 广告事件监听抽象，定义广告展示/点击/关闭/加载/错误回调。
 */
public abstract class AdEventListener extends BaseAdHandler {

    /**
     * 广告展示回调。
     */
    public abstract void  onAdShow(AdCallback callback);



    /**
     * 广告点击回调。
     */
    public abstract void  onAdClick(AdCallback callback);


    /**
     * 广告关闭回调。
     */
    public abstract void  onAdClose(AdCallback callback);



    /**
     * 广告加载成功回调。
     */
    public abstract void onAdLoad(AdCallback callback);

    /**
     * 广告加载失败回调。
     */
    public abstract void  onAdError(AdCallback callback);

    /**
     * 广告实际曝光回调（onShow）。
     */
    public  abstract void onAdExpose(AdCallback callback);




}
