package app.ad.nativead.handler;

import ad.manager.AdCallback;
import ad.manager.AdHost;

/**
 * 嵌入式广告处理抽象，定义展示/打开/关闭嵌入广告的回调。
 *
 * 责任边界：
 * - 仅定义嵌入式广告处理的事件接口，消费方负责具体渲染与容器操作。
 */
public abstract class EmbedAdHandler extends BaseAdHandler {

    /**
     * 嵌入式广告展示回调。
     */
    public abstract void onEmbedShow(AdCallback callback);

    /**
     * 嵌入式广告打开回调。
     */
    public abstract void onEmbedOpen(AdCallback callback, AdHost host);

    /**
     * 嵌入式广告关闭回调。
     */
    public abstract void onEmbedClose(AdCallback callback);





}
