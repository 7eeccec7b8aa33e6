/*
 * Wraps an AdInfo player view in a native express view. The player is added as a white-backed
 * child, a listener is attached, and it is preloaded when the network type code is 100. The
 * listener passes start, pause, completion and error to the inherited mediaListener, and each
 * start also reports an ad event carrying the token, extra and bidding flag. destroy releases the
 * wrapped player.
 */
package com.vivo.mobilead.unified.base.view.nativeexpress;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.mobilead.config.constant.AdConstants;
import com.vivo.mobilead.unified.IBidding;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.util.AdEventReporter;
import com.vivo.mobilead.util.NetworkUtils;

import videoplayer.core.media.error.model.AdListener;
import videoplayer.core.media.playback.player.AppContextHolder;
import videoplayer.core.media.playback.player.AdInfo;

public class VideoExpressView extends VivoNativeExpressView {

    /**
     * The same AdInfo instance added as a child view; it is kept so destroy can release it.
     */
    private AdInfo player;
    private String sourceId;
    private String token;
    private String extra;

    /**
     * True when an IBidding is supplied; sent with the start event report.
     */
    private boolean biddingFlag;

    public VideoExpressView(Context context, AdInfo adInfo, String sourceId, String token, String extra, IBidding iBidding) {
        super(context, null, iBidding);
        this.player = adInfo;
        this.sourceId = sourceId;
        this.token = token;
        this.extra = extra;
        this.biddingFlag = iBidding != null;
        if (adInfo != null) {
            setBackgroundColor(Color.WHITE);
            // The player is added, given a listener and possibly preloaded only when it is
            // non-null.
            addView(adInfo, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // videoListener is non-null here because field initializers run after super returns
            // and before the rest of the constructor body.
            adInfo.setVideoListener(videoListener);

            // Preload starts only when the network type code equals 100; otherwise no preload is
            // requested here.
            if (NetworkUtils.getNetworkType(context) == 100) {
                adInfo.preload();
            }
        }
    }

    private AppContextHolder videoListener = new AppContextHolder() {

        @Override
        public void onVideoReady(AdInfo adInfo, long duration) {

        }

        @Override
        public void onVideoStart(AdInfo adInfo) {
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }

            // Every start event is reported with the global ad type, this view's source id, token
            // and extra, a fixed 1 and the bidding flag.
            String adtype = String.valueOf(AdConstants.adType);
            String sdkId = sourceId;
            AdEventReporter.reportAdEvent(Base64DecryptUtils.decrypt(new byte[]{ 84, -6, 120, -2, -34, -33, 87, 51, -96, 30, 76, 32, -24, -93, 58,
                      -36, -110, 57, 81, -116, 69, -128 }, 199),
                    adtype, sdkId, token, extra, 1, biddingFlag);
        }

        @Override
        public void onVideoPause(AdInfo adInfo) {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoComplete(AdInfo adInfo) {
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }

        @Override
        public void onVideoError(AdInfo adInfo, AdListener errorAdListener) {
            if (mediaListener != null) {
                // Uses code -1 with an empty message when the player supplies no error details.
                VivoAdError adError = new VivoAdError(-1, "");
                if (errorAdListener != null) {
                    adError = new VivoAdError(errorAdListener.getCode(), errorAdListener.getMessage());
                }

                mediaListener.onVideoError(adError);
            }
        }

        @Override
        public void onVideoLoading(AdInfo adInfo) {
        }

        @Override
        public void onVideoCached(AdInfo adInfo) {
        }

        @Override
        public void onVideoInit(AdInfo adInfo) {
        }

        @Override
        public void onVideoPageOpen(AdInfo adInfo) {
        }

        @Override
        public void onVideoPageClose(AdInfo adInfo) {
        }

    };

    @Override
    public void destroy() {
        // Releases the wrapped player when one is present.
        if (player != null) {
            player.destroy();
        }
    }
}
