/*
 * Common parent of ad handlers; its default onAction throws NullPointerException.
 */
package app.ad.nativead.handler;

/**
 * 广告处理基类。
 *
 * 责任边界：
 * - 作为各类广告事件处理器的共同父类。
 */
public class BaseAdHandler {


    /**
     * 默认实现直接抛出异常。
     */
    public void  onAction(int  actionType){
        throw null;
    }




}
