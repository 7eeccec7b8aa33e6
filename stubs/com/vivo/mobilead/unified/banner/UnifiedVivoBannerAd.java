// Stand-in for the ad SDK's public banner ad (the ad service is not available here): the banner view is the
// plain ad; once attached it tells onAdShow, a tap onAdClick, its close button onAdClose.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlainAdService;
import com.vivo.mobilead.unified.base.VivoAdError;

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
                        listener.onAdClose();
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

    public void destroy() {
    }
}
