// Stand-in for the ad SDK's public reward-video ad (the ad service is not available here): it serves no
// video; showing puts the plain ad over the activity's content, and its close button (the end of the
// "video") tells onRewardVerify, then onAdClose.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlainAdService;

public class UnifiedVivoRewardVideoAd {
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private boolean ready;

    public UnifiedVivoRewardVideoAd(Context context, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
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

    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        PlainAdService.cover(activity, params.getPositionId(), listener::onAdClick, () -> {
            listener.onRewardVerify();
            listener.onAdClose();
        });
        listener.onAdShow();
    }
}
