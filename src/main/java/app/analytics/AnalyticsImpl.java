/*
 * Adapts the registry's report calls to the facade's event call, sending all three entry points
 * through trackEvent.
 */
package app.analytics;

import android.content.Context;

import com.evtelin.dispatch.facade.AdSdk;

import java.util.HashMap;
import java.util.Map;

import app.core.sdk.module.plugin.ReportPlugin;
import app.init.AppSdk;

/** The report plugin of the registry: hands each report event to the analytics facade. */
public class AnalyticsImpl implements ReportPlugin {
    @Override
    public void trackEvent(Context context, String eventName, HashMap<String, String> params) {
        // A null map becomes an empty one, so the facade never receives null params.
        AdSdk.getInstance().event(context, eventName, params == null ? new HashMap<String, String>() : params);
    }

    @Override
    public void report(Context context, String eventName, HashMap<String, String> params) {
        trackEvent(context, eventName, params);
    }

    @Override
    public void report(String eventName, HashMap<String, Object> params) {
        HashMap<String, String> values = new HashMap<>();
        // String.valueOf turns each value to text, so 3 gives "3" and null gives "null"; a null
        // params map throws here.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Uses the SDK's stored context, as this overload gets none.
        trackEvent(AppSdk.getSdk().getContext(), eventName, values);
    }
}
