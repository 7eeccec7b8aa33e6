// Stand-in for the ad SDK's public splash ad (the ad service is not available here): the ad view is
// the plain ad; once attached it tells onAdShow, a tap tells onAdClick, its close button onAdSkip.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlainAdService;
import com.vivo.mobilead.unified.base.VivoAdError;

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
        PlainAdService.post(new Runnable() {
            @Override
            public void run() {
                VivoAdError error = PlainAdService.check(params.getPositionId());
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                View ad = PlainAdService.adView(activity, params.getPositionId(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdSkip();
                    }
                });
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        listener.onAdShow();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onAdReady(ad);
            }
        });
    }
}
