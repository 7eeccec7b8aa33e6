/*
 * Abstract base that each analytics back end extends: it must set itself up in init, record events
 * by id with no value, one value or a key map, record payments in two forms, and follow the
 * Activity lifecycle and results. Only trackEvent has a body, an empty one, so subclasses override
 * it by choice.
 */
package analytics.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class AnalyticsProvider {
    public abstract boolean init(Context context);

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String value);

    public abstract void event(Context context, String eventId, HashMap<String, String> map);

    public abstract void pay(double amount, double quantity, int source);

    public abstract void pay(double amount, String item, int count, double price, int source);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public void trackEvent(Context context, String eventId, HashMap<String, String> map) {
    }
}
