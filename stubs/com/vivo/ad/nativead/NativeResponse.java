// Stand-in for the ad SDK's public native-ad response (the ad service is not available here): one plain
// picture ad with the position id as its title; registering a view tells onAdShow, a tap on it onClick.
package com.vivo.ad.nativead;

import android.view.View;

import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.Collections;
import java.util.List;

public class NativeResponse {
    /** The plain placeholder picture of every stand-in ad. */
    public static final String PLACEHOLDER_IMAGE = "http://127.0.0.1/placeholder.png";
    private final String positionId;
    private final NativeAdListener listener;

    public NativeResponse(String positionId, NativeAdListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    public String getTitle() {
        return positionId;
    }

    public String getDesc() {
        return "Ad " + positionId;
    }

    public String getIconUrl() {
        return null;
    }

    public String getAdMarkUrl() {
        return null;
    }

    public List<String> getImgUrl() {
        return Collections.singletonList(PLACEHOLDER_IMAGE);
    }

    /** 2: a picture ad (4 would be a video). */
    public int getMaterialMode() {
        return 2;
    }

    /** 0: not an app download. */
    public int getAPPStatus() {
        return 0;
    }

    public void registerView(VivoNativeAdContainer container, View clickView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(NativeResponse.this);
            }
        });
        listener.onAdShow(this);
    }

    public void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
        registerView(container, clickView);
    }
}
