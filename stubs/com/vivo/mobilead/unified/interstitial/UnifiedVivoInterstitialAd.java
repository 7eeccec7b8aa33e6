// Stand-in for the ad SDK's public interstitial ad (the ad service is not available here): showing puts the
// plain ad over the activity's content; its close button takes it away and tells onAdClose.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlainAdService;

public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private boolean ready;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        PlainAdService.load(params.getPositionId(), error -> {
            ready = false;
            listener.onAdFailed(error);
        }, () -> {
            ready = true;
            listener.onAdReady();
        });
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        PlainAdService.cover(activity, params.getPositionId(), listener::onAdClick, listener::onAdClose);
        listener.onAdShow();
    }
}
