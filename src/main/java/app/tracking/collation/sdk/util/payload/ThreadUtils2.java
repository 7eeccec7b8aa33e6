package app.tracking.collation.sdk.util.payload;

import android.util.Pair;

import org.json.JSONObject;

import analytics.event.payload.EventPayloadBuilder;
import analytics.event.payload.SignHelper;

/** Builds the attribution request: its body (device ids) and its signature (the "Sig" header). */
public final class ThreadUtils2 {
    public static Pair<JSONObject, String> buildAttributionRequest() {
        JSONObject body = new JSONObject();
        EventPayloadBuilder.addDeviceIds(body);
        return new Pair<>(body, SignHelper.sign(body.toString(), SignHelper.getSecretKey()));
    }
}
