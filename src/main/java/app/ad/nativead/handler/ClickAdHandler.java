package app.ad.nativead.handler;

import ad.manager.AdCallback;

/**
 * 广告点击事件处理抽象，定义广告点击开始/结束/取消的回调接口。
 *
 * 责任边界：
 * - 仅定义广告点击事件接口，消费方负责具体的点击处理逻辑。
 */
public abstract class ClickAdHandler extends BaseAdHandler {


    /**
     * 广告点击开始回调。
     *
     */
    public abstract void onClickStart(AdCallback request);


    /**
     * 广告点击成功回调。
     *
     */
    public abstract void onClickEnd(AdCallback request);


    /**
     * 广告点击取消回调。
     *
     */
    public abstract void onClickCancel(AdCallback request);




}
