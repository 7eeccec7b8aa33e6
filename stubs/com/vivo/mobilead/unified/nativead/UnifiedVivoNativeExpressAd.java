// Stand-in for the ad SDK's public native-express ad (the ad service is not available here): the express
// view holds the plain ad; once attached it tells onAdShow, a tap onAdClick, its close button onAdClose.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlainAdService;
import com.vivo.mobilead.unified.base.VivoAdError;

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
        PlainAdService.post(new Runnable() {
            @Override
            public void run() {
                VivoAdError error = PlainAdService.check(params.getPositionId());
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                final VivoNativeExpressView express = new VivoNativeExpressView(activity);
                View ad = PlainAdService.adView(activity, params.getPositionId(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClose(express);
                    }
                });
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(express);
                    }
                });
                express.addView(ad);
                express.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        listener.onAdShow(express);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onAdReady(express);
            }
        });
    }
}
