/*
 * A callback with two outcomes: a JSON payload on success, or an int code on error.
 */
package app.tracking.collation;

import org.json.JSONObject;

/** Attribution result callback. */
public interface EventCallback {
    void onSuccess(JSONObject data);

    void onError(int code);
}
