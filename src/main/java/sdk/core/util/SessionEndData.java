/*
 * Reads the app-end record saved as JSON under "se_appEnd_data" and pulls the session id and the
 * duration from its "trackEventData" object. Every call re-reads and re-parses the stored string.
 * A missing key, an empty string or malformed JSON gives "" or 0, and parse errors are printed
 * through the SDK logger.
 */
package sdk.core.util;

import app.tracking.collation.SolarEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEndData {



    public static String getSessionId() {
        String result = "";
        PreferenceStore store = PreferenceStore.getInstance();
        String json = store.getString("se_appEnd_data", "");
        if (CommonUtils.isNotEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONObject appEvent = obj.optJSONObject("trackEventData");
                if (CommonUtils.isNotNull(appEvent)) {
                    result = appEvent.optString("_session_id", "");
                }
            } catch (JSONException je) {
                SolarEngine.getInstance().getLogger().printThrowable(je);
            }
        }
        return result;
    }

    public static int getDuration() {
        int time = 0;
        PreferenceStore store = PreferenceStore.getInstance();
        String json = store.getString("se_appEnd_data", "");
        if (CommonUtils.isNotEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONObject jsonObject = obj.optJSONObject("trackEventData");
                if (CommonUtils.isNotNull(jsonObject)) {
                    JSONObject properties = jsonObject.optJSONObject("properties");
                    if (CommonUtils.isNotNull(properties)) {
                        // For example, {"trackEventData":{"properties":{"_duration":30}}} gives
                        // 30; a non-numeric value gives 0.
                        return properties.optInt("_duration",0);
                    }
                }
            } catch (JSONException je) {
                SolarEngine.getInstance().getLogger().printThrowable(je);
            }
        }
        return time;
    }
}
