package app.core.sdk.module.plugin;

import android.content.Context;

import java.util.HashMap;

/** Takes the report events of the SDK layer (notices, ads, crashes) to analytics. */
public interface ReportPlugin {
    void trackEvent(Context context, String eventName, HashMap<String, String> params);

    void report(Context context, String eventName, HashMap<String, String> params);

    void report(String eventName, HashMap<String, Object> params);
}
