/*
 * Abstract loader contract: subclasses implement load, which takes a ConfigStore and a Listener
 * callback.
 */
package app.ad.nativead.handler;

import ad.manager.ConfigStore;

/**
 * 广告加载抽象类。
 *
 * 责任边界：
 * - 定义各广告加载器的通用接口。
 */
public abstract class AdLoaderBase {
    public boolean isLoading = false;

    public abstract void load(ConfigStore param, Listener callback);

    public interface Listener {
    }

}
