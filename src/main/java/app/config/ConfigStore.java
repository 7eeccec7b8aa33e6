/*
 * Lazily creates one shared instance whose getValue reads a key from the app's meta-data through
 * the SDK context, giving "" while that context is null.
 */
package app.config;

import android.content.Context;

import app.init.AppSdk;
import app.util.AppInfoUtils;

/**
 * SDK 的配置取值，来自应用清单中声明的 meta-data。
 */
public class ConfigStore {
    private static ConfigStore instance;

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public String getValue(String key) {
        Context context = AppSdk.getSdk().getContext();
        if (context == null) {
            return "";
        }
        return AppInfoUtils.getMetaDataString(context, key);
    }
}
