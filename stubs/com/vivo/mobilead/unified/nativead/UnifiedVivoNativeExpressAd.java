// Stand-in for the ad SDK's public native-express ad (the ad service is not available here): the express
// view holds the plain ad; once attached it tells onAdShow, a tap onAdClick, its close button onAdClose.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlainAdService;

public class UnifiedVivoNativeExpressAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        PlainAdService.load(params.getPositionId(), listener::onAdFailed, () -> {
            VivoNativeExpressView express = new VivoNativeExpressView(activity);
            express.addView(PlainAdService.adView(activity, params.getPositionId(), () -> listener.onAdClick(express), () -> listener.onAdClose(express)));
            listener.onAdReady(PlainAdService.onShow(express, () -> listener.onAdShow(express)));
        });
    }
}
