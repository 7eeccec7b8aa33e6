/*
 * Base holder for a single JSON payload that event classes fill through setData.
 */
package analytics.tracking.sdk.core.model;

import org.json.JSONObject;

public class JsonBean {

    public JSONObject data;

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

}
