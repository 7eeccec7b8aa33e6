/*
 * Holds one process-wide AppConfig in an eagerly created static instance and hands it out as an
 * AppInfo.
 */
package app.ads.config;

import app.ads.config.model.AppConfig;

public class ConfigHolder {

    public final AppConfig config = new AppConfig();

    public static final ConfigHolder instance = new ConfigHolder();

    public static ConfigHolder getInstance() {
        return instance;
    }

    /**
     * api is ignored, and every call returns the same config object.
     */
    public AppInfo getConfig(int api) {
        return config;
    }
}
