// Stand-in for the ad SDK's public splash listener (the ad service is not available here).
package com.vivo.mobilead.unified.splash;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoSplashAdListener {
    void onAdShow();

    void onAdSkip();

    void onAdClick();

    void onAdTimeOver();

    void onAdFailed(VivoAdError vivoAdError);

    void onAdReady(View view);
}
