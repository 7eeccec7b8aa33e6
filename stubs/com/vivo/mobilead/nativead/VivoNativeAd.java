// Stand-in for the ad SDK's public native ad (the ad service is not available here): loads one plain
// response made from the request, or no fill for an empty position id.
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.PlainAdService;

import java.util.Collections;

public class VivoNativeAd {
    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        PlainAdService.load(params.getPositionId(), error -> listener.onNoAD(new AdError(error.getCode(), error.getMsg(), null, null)),
                () -> listener.onADLoaded(Collections.singletonList(new NativeResponse(params.getPositionId(), listener))));
    }
}
