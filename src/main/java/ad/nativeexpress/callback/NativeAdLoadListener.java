/*
 * Receives vivo native ad load results for one AdCallback and turns the first NativeResponse into
 * an app-side NativeAdView. onADLoaded copies the text, icon, logo and images, picks a button
 * label from the app status and a render type from the material mode and image count. It then
 * installs close and register listeners that lead back into the shared NativeAdHelper. A finished
 * view is handed to the callback and stored in the helper's mNativeBeans under the callback id,
 * while a missing response or missing images end in a failure notice instead. Show, click and
 * no-ad events are forwarded to the callback.
 */
package ad.nativeexpress.callback;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;

import java.util.List;

import ad.manager.AdCallback;
import ad.manager.AdManager2;
import sdk.ads.core.nativead.NativeAdView;
import app.init.AppSdk;
import app.util.AppLogger;
import app.image.loader.ImageLoader;

public class NativeAdLoadListener implements NativeAdListener {
    public final NativeAdHelper helper;
    public final AdCallback adCallback;

    public NativeAdLoadListener(NativeAdHelper helper, AdCallback adCallback) {
        this.helper = helper;
        this.adCallback = adCallback;
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        // Reported before the list is checked, so an empty result gives onAdLoaded followed by
        // notifyLoadFailed.
        adCallback.onAdLoaded();
        if (list != null && list.size() > 0) {
            // Only the first response is used; any others in the list are ignored.
            NativeResponse nativeResponse = list.get(0);
            final NativeAdView nativeAdView = new NativeAdView(AdManager2.getInstance().getApplication(), adCallback);
            if (!TextUtils.isEmpty(nativeResponse.getAdMarkUrl())) {
                // The logo is set from the loader's callback. On failure only a log entry is
                // written, and the ad proceeds without a logo.
                ImageLoader.getDefaultLoader().loadImage(AdManager2.getInstance().getApplication(), nativeResponse.getAdMarkUrl(), new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        nativeAdView.setLogoBitmap(bitmap);
                    }

                    @Override
                    public void onFailure2(String url, String reason) {
                        Log.e(Base64DecryptUtils.decrypt(new byte[]{}, 8), HexDecryptUtils.decrypt(new byte[]{}, 168));
                    }
                });
            }
            String iconUrl = nativeResponse.getIconUrl();
            // A null icon URL leaves the view's icon unset; an empty string is still passed on.
            if (iconUrl != null) {
                nativeAdView.setIconUrl(iconUrl);
            }
            nativeAdView.setData(nativeResponse);
            nativeAdView.setTitle(nativeResponse.getTitle());
            nativeAdView.setDesc(nativeResponse.getDesc());
            // Status 1 and status 0 each get their own label, and any other value gets a third.
            switch (nativeResponse.getAPPStatus()) {
                case 1:
                    nativeAdView.setButtonText(Base64DecryptUtils.decrypt(new byte[]{}, 189));
                    break;
                case 0:
                    nativeAdView.setButtonText(HexDecryptUtils.decrypt(new byte[]{}, 21));
                    break;
                default:
                    nativeAdView.setButtonText(HexDecryptUtils.decrypt(new byte[]{}, 80));
                    break;
            }

            // Both listeners hold this object, which gives them the helper and the callback.
            adCallback.setCloseListener(new NativeCloseListener(this));
            nativeAdView.setRegisterViewListener(new NativeRegisterListener(this, nativeAdView));
            // There are three paths. Mode 1 requires images, and mode 4 is video. Any other mode
            // uses images when present, and otherwise fails unless the ad type matches a decoded
            // constant.
            int materialMode = nativeResponse.getMaterialMode();
            if (materialMode != 1) {
                if (materialMode != 4) {
                    if (TextUtils.equals(adCallback.getAdType(), Base64DecryptUtils.decrypt(new byte[]{}, 58))) {
                        // This render type is overwritten just below whenever images are present.
                        nativeAdView.setRenderType(Base64DecryptUtils.decrypt(new byte[]{}, 12));
                    }

                    // The list must be non-empty and its first element non-null. Two or more URLs
                    // set one render type and exactly one URL sets another; for example, three
                    // URLs take the first branch.
                    if (nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 0 && nativeResponse.getImgUrl().get(0) != null) {
                        if (nativeResponse.getImgUrl().size() > 1) {
                            nativeAdView.setRenderType(Base64DecryptUtils.decrypt(new byte[]{}, 119));
                        } else if (nativeResponse.getImgUrl().size() == 1) {
                            nativeAdView.setRenderType(Base64DecryptUtils.decrypt(new byte[]{}, 164));
                        }
                        nativeAdView.addImages(nativeResponse.getImgUrl());
                    } else if (!TextUtils.equals(adCallback.getAdType(), HexDecryptUtils.decrypt(new byte[]{}, 56))) {
                        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 201), HexDecryptUtils.decrypt(new byte[]{}, 31));
                        adCallback.notifyLoadFailed(Base64DecryptUtils.decrypt(new byte[]{}, 46), HexDecryptUtils.decrypt(new byte[]{}, 166), "", "");
                        return;
                    }
                    AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 1), Base64DecryptUtils.decrypt(new byte[]{}, 150) + adCallback.getId());
                    adCallback.setNativeAdView(nativeAdView);
                } else {
                    // Video material
                    if (nativeResponse.getImgUrl() != null && nativeResponse.getImgUrl().size() > 0 && nativeResponse.getImgUrl().get(0) != null) {
                        nativeAdView.addImages(nativeResponse.getImgUrl());
                    }
                    // Images are optional for video, and the render type is set either way. The
                    // new NativeVideoView becomes the media view that NativeAdHelper.registerView
                    // later casts and registers.
                    nativeAdView.setRenderType(HexDecryptUtils.decrypt(new byte[]{}, 76));
                    final NativeVideoView videoView = new NativeVideoView(AppSdk.getSdk().getApplication());
                    nativeAdView.setMediaView(videoView);
                    // Passes SDK playback events on to the app's media listener, skipping each
                    // event when no listener is set on the view at that moment.
                    videoView.setMediaListener(new MediaListener() {
                        @Override
                        public void onVideoStart() {
                            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 99), HexDecryptUtils.decrypt(new byte[]{}, 206));
                            // A start counts as both a load and a play start for the app listener,
                            // reported in that order.
                            if (nativeAdView.getMediaListener() != null) {
                                nativeAdView.getMediaListener().onVideoLoad();
                                nativeAdView.getMediaListener().onVideoAdStartPlay();
                            }

                        }

                        @Override
                        public void onVideoPlay() {
                            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 63), Base64DecryptUtils.decrypt(new byte[]{}, 189));
                            if (nativeAdView.getMediaListener() != null) {
                                nativeAdView.getMediaListener().onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 217), HexDecryptUtils.decrypt(new byte[]{}, 220));
                            if (nativeAdView.getMediaListener() != null) {
                                nativeAdView.getMediaListener().onVideoAdPaused();
                            }

                        }

                        @Override
                        public void onVideoCompletion() {
                            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 36), HexDecryptUtils.decrypt(new byte[]{}, 194));
                            if (nativeAdView.getMediaListener() != null) {
                                nativeAdView.getMediaListener().onVideoAdComplete();
                            }

                        }

                        @Override
                        public void onVideoError(VivoAdError vivoAdError) {
                            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 68), Base64DecryptUtils.decrypt(new byte[]{}, 7) + vivoAdError.getCode() + HexDecryptUtils.decrypt(new byte[]{}, 100) + vivoAdError.getMsg());
                            if (nativeAdView.getMediaListener() != null) {
                                nativeAdView.getMediaListener().onVideoError(vivoAdError.getCode(), vivoAdError.getMsg());
                            }

                        }

                        @Override
                        public void onVideoCached() {
                            // Caching is only logged; the app listener is not told.
                            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 75), Base64DecryptUtils.decrypt(new byte[]{}, 131));

                        }
                    });
                    AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 82), HexDecryptUtils.decrypt(new byte[]{}, 172) + adCallback.getId());
                    adCallback.setNativeAdView(nativeAdView);
                }

            } else {
                // Mode 1 reports a null or empty image list through notifyNoImage rather than
                // notifyLoadFailed.
                if (nativeResponse.getImgUrl() == null || nativeResponse.getImgUrl().size() <= 0) {
                    adCallback.notifyNoImage(Base64DecryptUtils.decrypt(new byte[]{}, 8), HexDecryptUtils.decrypt(new byte[]{}, 34));
                    return;
                }

                if (nativeResponse.getImgUrl().size() > 1) {
                    nativeAdView.setRenderType(HexDecryptUtils.decrypt(new byte[]{}, 113));
                } else if (nativeResponse.getImgUrl().size() == 1) {
                    nativeAdView.setRenderType(HexDecryptUtils.decrypt(new byte[]{}, 162));
                }

                nativeAdView.addImages(nativeResponse.getImgUrl());
                AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 240), Base64DecryptUtils.decrypt(new byte[]{}, 42) + adCallback.getId());
                adCallback.setNativeAdView(nativeAdView);
            }

            // Reached by every branch that handed the view to the callback, because each failure
            // above returns first.
            helper.mNativeBeans.put(adCallback.getId(), nativeAdView);
        } else {
            // A null or empty response list.
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 240), HexDecryptUtils.decrypt(new byte[]{}, 205));
            adCallback.notifyLoadFailed(Base64DecryptUtils.decrypt(new byte[]{}, 31), Base64DecryptUtils.decrypt(new byte[]{}, 53), "", "");
        }
    }

    @Override
    public void onAdShow(NativeResponse nativeResponse) {
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 136), HexDecryptUtils.decrypt(new byte[]{}, 100));
        adCallback.notifyShow();
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 122), HexDecryptUtils.decrypt(new byte[]{}, 28));
        adCallback.notifyClick();
    }

    @Override
    public void onNoAD(AdError adError) {
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 102), Base64DecryptUtils.decrypt(new byte[]{}, 175) + adError.getErrorCode() + Base64DecryptUtils.decrypt(new byte[]{}, 140) + adError.getErrorMsg());
        adCallback.notifyLoadFailed(HexDecryptUtils.decrypt(new byte[]{}, 121), "", "" + adError.getErrorCode(), adError.getErrorMsg());
    }
}
