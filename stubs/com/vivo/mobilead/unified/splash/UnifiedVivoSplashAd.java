// Stand-in for the ad SDK's public splash ad (the ad service is not available here): the ad view is
// the plain ad; once attached it tells onAdShow, a tap tells onAdClick, its close button onAdSkip.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlainAdService;

public class UnifiedVivoSplashAd {
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        PlainAdService.load(params.getPositionId(), listener::onAdFailed, () -> listener.onAdReady(PlainAdService.onShow(
                PlainAdService.adView(activity, params.getPositionId(), listener::onAdClick, listener::onAdSkip), listener::onAdShow)));
    }
}
