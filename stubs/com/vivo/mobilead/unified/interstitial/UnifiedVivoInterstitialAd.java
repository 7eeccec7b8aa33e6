// Stand-in for the ad SDK's public interstitial ad (the ad service is not available here): showing puts the
// plain ad over the activity's content; its close button takes it away and tells onAdClose.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlainAdService;
import com.vivo.mobilead.unified.base.VivoAdError;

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
        PlainAdService.post(new Runnable() {
            @Override
            public void run() {
                VivoAdError error = PlainAdService.check(params.getPositionId());
                ready = error == null;
                if (ready) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed(error);
                }
            }
        });
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final View[] shown = new View[1];
        shown[0] = PlainAdService.adView(activity, params.getPositionId(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(shown[0]);
                listener.onAdClose();
            }
        });
        shown[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        content.addView(shown[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
    }
}
