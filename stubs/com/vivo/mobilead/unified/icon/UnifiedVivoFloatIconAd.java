// Stand-in for the ad SDK's public float icon ad (the ad service is not available here): shows the
// plain ad at the given place over the activity's content; its close button tells onAdClose.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.PlainAdService;

public class UnifiedVivoFloatIconAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private View shown;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        PlainAdService.load(params.getPositionId(), listener::onAdFailed, listener::onAdReady);
    }

    public void showAd(Activity host, int x, int y) {
        shown = PlainAdService.adView(host, params.getPositionId(), listener::onAdClick, listener::onAdClose);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Math.max(x, 0);
        lp.topMargin = Math.max(y, 0);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(shown, lp);
        listener.onAdShow();
    }

    public void destroy() {
        if (shown != null && shown.getParent() != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        shown = null;
    }
}
