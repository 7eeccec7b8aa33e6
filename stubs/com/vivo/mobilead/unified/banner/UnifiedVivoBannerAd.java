// Stand-in for the ad SDK's public banner ad (the ad service is not available here): the banner view is the
// plain ad; once attached it tells onAdShow, a tap onAdClick, its close button onAdClose.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlainAdService;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        PlainAdService.load(params.getPositionId(), listener::onAdFailed, () -> listener.onAdReady(PlainAdService.onShow(
                PlainAdService.adView(activity, params.getPositionId(), listener::onAdClick, listener::onAdClose), listener::onAdShow)));
    }

    public void destroy() {
    }
}
