// Stand-in for the ad SDK's public native-ad listener (the ad service is not available here).
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

public interface NativeAdListener {
    void onADLoaded(List<NativeResponse> list);

    void onAdShow(NativeResponse nativeResponse);

    void onClick(NativeResponse nativeResponse);

    void onNoAD(AdError adError);
}
