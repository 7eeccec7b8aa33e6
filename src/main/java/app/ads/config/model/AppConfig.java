/*
 * A mutable holder of the app id, package name and version strings. It is filled by setting its
 * public fields and read through the AppInfo getters.
 */
package app.ads.config.model;

import com.bytedance.sdk.openadsdk.TTAdConfig;

import app.ads.config.AppInfo;

public class AppConfig implements AppInfo<TTAdConfig> {
    public String packageName;
    public String appId;
    public String versionCode;
    public String versionName;

    /**
     * Every field starts null, and the getters return them as they are until they are assigned.
     */
    public AppConfig() {

    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }
}
