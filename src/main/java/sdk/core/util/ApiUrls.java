/*
 * Builds the receiver and config base URLs from the task queue. When a field is empty it falls
 * back to ApiConfig's receiver URL, and the result always ends with a slash.
 */
package sdk.core.util;

import app.tracking.collation.SolarEngine;
import sdk.config.ApiConfig;

public final class ApiUrls {
    public String getBaseUrl() {
        String url = SolarEngine.getInstance().getTaskQueue().baseUrl;
        if (CommonUtils.isEmpty(url)) {
            url = ApiConfig.getReceiverUrl();
        }
        return !url.endsWith("/") ? url + "/" : url;
    }
    public String getConfigUrl() {
        String url = SolarEngine.getInstance().getTaskQueue().configUrl;
        // The config URL falls back to the receiver URL too.
        if (CommonUtils.isEmpty(url)) {
            url = ApiConfig.getReceiverUrl();
        }
        return !url.endsWith("/") ? url + "/" : url;
    }

}
