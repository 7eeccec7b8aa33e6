/*
 * Exposes an allowed check and a builder that returns event parameters as a JSON object.
 */
package analytics.tracking.sdk.core.params;

import org.json.JSONObject;

public class EventParamsSource {

    public boolean isAllowed() {
        throw null;
    }

    public JSONObject buildParams() {
        throw null;
    }

}
