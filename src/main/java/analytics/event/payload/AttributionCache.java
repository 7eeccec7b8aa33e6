/*
 * Parses the JSON text stored under attribution_cache into a JSONObject, returning null when
 * nothing is stored or the text does not parse, which is logged.
 */
package analytics.event.payload;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AttributionCache {

    public static JSONObject getAttributionCache() {
        String cached = PrefsStore.getString("attribution_cache", "");
        if (CommonUtils.isNotEmpty(cached)) {
            try {
                return new JSONObject(cached);
            } catch (JSONException e) {
                SolarEngine.getInstance().getLogger().printThrowable(e);
                return null;
            }
        }
        return null;
    }
}
