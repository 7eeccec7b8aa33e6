/*
 * Loads one native express ad through the third-party ad SDK and adapts its callbacks to this
 * package's listener and reporting. A load goes through loadNativeAd, either plain from loadAd()
 * or as a bid from loadAd(AdModel, long), which sets isBidding and passes the bid token. The SDK's
 * load callback keeps the first ad, attaches interactionListener and the dislike callback, and
 * starts rendering. The load result is reported through handleLoadResult only when rendering
 * succeeds or fails, not when the ad arrives. The stored ttNativeExpressAd is shared with
 * createExpressView, so the view should be built only after a load has stored an ad.
 */
package com.vivo.mobilead.unified.nativeexpress;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.parser.constants.AdConstants;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.codes.MessageTable;
import com.vivo.mobilead.unified.base.view.nativeexpress.ToutiaoExpressView;
import com.vivo.mobilead.unified.nativead.NativeAdBase;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.AdErrorBuilder;
import com.vivo.mobilead.util.AdReporter3;
import com.vivo.mobilead.util.NetworkUtils;
import com.vivo.mobilead.util.SdkManager;

import java.util.List;

/**
 * Native express ad backed by the Toutiao SDK.
 */
public class ToutiaoNativeExpressAd extends NativeAdBase {

    /**
     * Set only when the load callback receives a non-null first ad, and destroyed if rendering
     * then fails.
     */
    private TTNativeExpressAd ttNativeExpressAd;

    public ToutiaoNativeExpressAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public int getPrice() {
        // Non-bidding loads report the fixed value -3001 instead of the inherited price.
        if (!isBidding) {
            return -3001;
        }
        return super.getPrice();
    }

    @Override
    public void createExpressView() {
        // Wraps the stored SDK ad, which is still null if no load has delivered one.
        expressView = new ToutiaoExpressView(context, ttNativeExpressAd,
                adSlotInfo.transId, adSlotInfo.tokenId, adSlotInfo.positionId, this);
    }

    public void loadNativeAd(String biddingToken) {
        // Fails early with code 402114, without calling the SDK or sending the request report,
        // when the SDK is not initialised or context, params or position id is missing.
        if (!SdkManager.isInitialized() || context == null || params == null || TextUtils.isEmpty(params.getPositionId())) {
            handleLoadResult(new AdErrorBuilder().setAdType(AdConstants.AD_TYPE_EXPRESS).setCode(402114).setMessage(Base64DecryptUtils.decrypt(new byte[0], 25)).setSuccess(false));
            return;
        }

        int videoPolicy = params.getVideoPolicy();
        boolean autoPlay = false;//默认不自动播放
        // Policy 0 autoplays only when the network type equals 100, policy 1 always autoplays, and
        // any other value keeps the default of false.
        if (videoPolicy == 0) {
            autoPlay = NetworkUtils.getNetworkType(context) == 100;
        } else if (videoPolicy == 1) {
            autoPlay = true;
        }

        int width = params.getNativeExpressWidth();
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(params.getPositionId())
                .setIsAutoPlay(autoPlay)
                .setAdCount(1);

        // Only the bidding path passes a non-empty token, so loadAd() sends a request without a
        // bid.
        if (!TextUtils.isEmpty(biddingToken)) {
            builder.withBid(biddingToken);
        }

        // A non-positive computed width leaves the accepted size unset; a width of 360 requests
        // 360 by 0, with the height left to the SDK.
        int renderWidth = getExpressWidth(context, width);
        if (renderWidth > 0) {
            builder.setExpressViewAcceptedSize(renderWidth, 0);
        }

        SdkManager.getAdManager().createAdNative(context).loadNativeExpressAd(builder.build(), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // The SDK's error code is mapped through MessageTable for the load result, while
                // the report below carries the raw SDK code and message.
                handleLoadResult(new AdErrorBuilder().setAdType(AdConstants.AD_TYPE_EXPRESS).setCode(MessageTable.decodeIntThree(code)).setMessage(message).setSuccess(false));
                AdReporter3.reportThirdPartyResult(adSlotInfo.positionId, adSlotInfo.tokenId, Base64DecryptUtils.decrypt(new byte[0], 94), adSlotInfo.transId,
                        0, 1, 2, code, message, AdConstants.AD_TYPE_EXPRESS, isBidding);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null list, an empty list or a null first entry counts as a failed load with
                // code 402114.
                if (ads == null || ads.size() <= 0 || ads.get(0) == null) {
                    handleLoadResult(new AdErrorBuilder().setAdType(AdConstants.AD_TYPE_EXPRESS).setCode(402114).setMessage(HexDecryptUtils.decrypt(new byte[0], 195)).setSuccess(false));
                    AdReporter3.reportThirdPartyResult(adSlotInfo.positionId, adSlotInfo.tokenId, HexDecryptUtils.decrypt(new byte[0], 67), adSlotInfo.transId,
                            0, 1, 2, 402114, HexDecryptUtils.decrypt(new byte[0], 183), AdConstants.AD_TYPE_EXPRESS, isBidding);
                } else {
                    ttNativeExpressAd = ads.get(0);
                    // The listener must be attached before render() so that the render success or
                    // failure callback reaches interactionListener and completes the load.
                    ttNativeExpressAd.setExpressInteractionListener(interactionListener);
                    setDislikeCallback(ttNativeExpressAd);
                    ttNativeExpressAd.render();
                }
            }
        });

        // Sent once the load call has been issued, whether or not the SDK later calls back.
        AdReporter3.reportThirdPartyRequest(adSlotInfo.positionId, adSlotInfo.tokenId, HexDecryptUtils.decrypt(new byte[0], 7), 1, 0, 1, AdConstants.AD_TYPE_EXPRESS, 1, isBidding);
    }

    @Override
    public void loadAd(AdModel adModel, long showDelay) {
        // A bid load needs bid info to supply the token, so a missing model or bid info fails with
        // 402114 before any state changes.
        if (adModel == null || null == adModel.getBidInfo()) {
            handleLoadResult(new AdErrorBuilder().setAdType(AdConstants.AD_TYPE_EXPRESS).setMessage(HexDecryptUtils.decrypt(new byte[0], 151)).setCode(402114).setSuccess(false));
            return;
        }
        try {
            // Set before loading so the request report, getPrice and later reports all treat this
            // as a bid.
            isBidding = true;
            this.adModel = adModel;
            loadNativeAd(adModel.getBidInfo().getBidToken());
        } catch (Exception e) {
            // Catches only exceptions thrown synchronously while starting the load; later SDK
            // errors arrive through onError instead.
            handleLoadResult(new AdErrorBuilder().setAdType(AdConstants.AD_TYPE_EXPRESS).setMessage(HexDecryptUtils.decrypt(new byte[0], 218)).setCode(402114).setSuccess(false));
        }
    }

    @Override
    public void loadAd() {
        loadNativeAd(null);
    }

    /**
     * bind dislike function click event
     */
    private void setDislikeCallback(TTNativeExpressAd ad) {
        if (ad != null) {
            // The dislike callback needs an Activity, so with any other context no dislike
            // selection is handled.
            if (context != null && context instanceof Activity) {
                ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Picking a dislike option is forwarded as a close of the current express
                        // view.
                        if (adListener != null) {
                            ((UnifiedVivoNativeExpressAdListener) adListener).onAdClose(expressView);
                        }
                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    /**
     * Created when the object is constructed and shared by every ad loaded into this instance.
     */
    private TTNativeExpressAd.AdInteractionListener interactionListener = new TTNativeExpressAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            if (adListener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdClick(expressView);
            }
            AdReporter3.reportClick(HexDecryptUtils.decrypt(new byte[0], 234), String.valueOf(AdConstants.AD_TYPE_EXPRESS), adSlotInfo.transId, adSlotInfo.tokenId, adSlotInfo.positionId, 0, false, isBidding);
            AdReporter3.reportAdEvent(adModel, ClickArea.ReportTypes.CLICK, null);
        }

        @Override
        public void onAdDismiss() {
            if (adListener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdClose(expressView);
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (adListener != null && expressView != null) {
                ((UnifiedVivoNativeExpressAdListener) adListener).onAdShow(expressView);
            }
            // Counts from the inherited loadStartTime to the moment of showing, for example 1500
            // ms after a load started at 1000 ms before show.
            long duration = System.currentTimeMillis() - loadStartTime;
            AdReporter3.reportShow(HexDecryptUtils.decrypt(new byte[0], 179), String.valueOf(AdConstants.AD_TYPE_EXPRESS), adSlotInfo.transId, adSlotInfo.tokenId, adSlotInfo.positionId, duration, 0, isBidding);
            AdReporter3.reportAdEvent(adModel, ClickArea.ReportTypes.SHOW, null);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            handleLoadResult(new AdErrorBuilder().setAdType(AdConstants.AD_TYPE_EXPRESS).setCode(MessageTable.decodeIntThree(code)).setMessage(msg).setSuccess(false));
            if (ttNativeExpressAd != null) {
                // Releases the SDK ad after a render failure, although the field still refers to
                // it.
                ttNativeExpressAd.destroy();
            }
            AdReporter3.reportThirdPartyResult(adSlotInfo.positionId, adSlotInfo.tokenId, HexDecryptUtils.decrypt(new byte[0], 87), adSlotInfo.transId,
                    0, 1, 2, code, msg, AdConstants.AD_TYPE_EXPRESS, isBidding);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            handleLoadResult(new AdErrorBuilder().setAdType(AdConstants.AD_TYPE_EXPRESS).setSuccess(true));

            // A successful render is reported with the code -10000 and an empty message in place
            // of an error.
            AdReporter3.reportThirdPartyResult(adSlotInfo.positionId, adSlotInfo.tokenId, HexDecryptUtils.decrypt(new byte[0], 158), adSlotInfo.transId,
                    0, 1, 1, -10000, "", AdConstants.AD_TYPE_EXPRESS, isBidding);
        }
    };
}
