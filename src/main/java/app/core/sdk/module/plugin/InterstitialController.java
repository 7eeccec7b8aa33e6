/*
 * Declares loading by context and id, setting a callback with an int limit, and switching a unit
 * on or off.
 */
package app.core.sdk.module.plugin;

import android.content.Context;

import app.registry.callback.Marker;

public interface InterstitialController {
    void loadInterstitial(Context context, String id);

    void setCallback(int retryLimit, Marker callback);

    void setSwitch(boolean on, String unit);
}
