/*
 * Loads a native express ad from a third-party ad store and wraps it in a video express view. When
 * an ad model arrives, onAdSuccess marks the ad loaded, keeps the model and calls
 * loadAdWithPosition with the model's source id. That method builds an AdCacheStore bound to
 * adListener. The listener keeps the first returned AdInfo and renders it, and createView later
 * wraps that AdInfo. Exposure, click and close callbacks go to the express listener and the report
 * calls, and load or render outcomes go through notifyError.
 */
package com.vivo.mobilead.unified.nativeexpress;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.config.constants.AdConstants;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.codes.MessageTable;
import com.vivo.mobilead.unified.base.view.nativeexpress.VideoExpressView;
import com.vivo.mobilead.unified.nativead.NativeAdBase;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.AdErrorBuilder;
import com.vivo.mobilead.util.ReportUtil;

import java.util.List;

import thirdparty.ads.sdk.common.error.AdError;
import thirdparty.ads.sdk.ad.nativeexpress.AdCacheStore;
import thirdparty.ads.sdk.ad.nativeexpress.AdInfo;
import thirdparty.ads.sdk.ad.nativeexpress.AdSize;
import thirdparty.ads.sdk.ad.option.PropertyReader;

public class NativeExpressAd extends NativeAdBase {

    /**
     * Receives every store callback and routes it to the express listener, ReportUtil and
     * notifyError, all using the slotInfo and loaded state of the enclosing ad.
     */
    private AdCacheStore.Listener adListener = new AdCacheStore.Listener() {
        @Override
        public void onADExposure(AdInfo nativeAdInfo) {
            // The show callback needs both a listener and a view, so an exposure before createView
            // is only reported, not delivered.
            if (expressListener != null) {
                if (expressView != null) {
                    ((UnifiedVivoNativeExpressAdListener) expressListener).onAdShow(expressView);
                }
            }
            // Cost is the time since loadStartTime.
            long cost = System.currentTimeMillis() - loadStartTime;
            ReportUtil.reportExposure(Base64DecryptUtils.decrypt(new byte[]{}, 205), String.valueOf(AdConstants.CHANNEL), slotInfo.sourceId, slotInfo.token, slotInfo.extra, cost, 0, loaded);
            ReportUtil.reportEvent(adModel, ClickArea.ReportTypes.EXPOSURE, null);
        }

        @Override
        public void onADClicked(AdInfo nativeAdInfo2) {
            if (expressListener != null) {
                if (expressView != null) {
                    ((UnifiedVivoNativeExpressAdListener) expressListener).onAdClick(expressView);
                }
            }
            ReportUtil.reportClick(HexDecryptUtils.decrypt(new byte[]{}, 114), String.valueOf(AdConstants.CHANNEL), slotInfo.sourceId, slotInfo.token, slotInfo.extra, 0, false, loaded);
            ReportUtil.reportEvent(adModel, ClickArea.ReportTypes.CLICK, null);
        }

        @Override
        public void onADLoaded(List<AdInfo> list) {
            // Only the first AdInfo is used, and a null or empty list, or a null first entry,
            // becomes error 402116.
            if (list != null && list.size() > 0 && list.get(0) != null) {
                // Kept so that createView has an ad to wrap.
                nativeAd = list.get(0);
                nativeAd.render();
            } else {
                AdErrorBuilder builder = new AdErrorBuilder().withMessage(HexDecryptUtils.decrypt(new byte[]{}, 134)).withCode(402116).withFlag(false).withType(AdConstants.CHANNEL);
                notifyError(builder);
                ReportUtil.reportResult(slotInfo.extra, slotInfo.token, HexDecryptUtils.decrypt(new byte[]{}, 85), slotInfo.sourceId, 0, 1, 2, 402116, Base64DecryptUtils.decrypt(new byte[]{}, 56), AdConstants.CHANNEL, loaded);
            }
        }

        @Override
        public void onRenderSuccess(AdInfo adInfo) {
            // Success is passed through notifyError with the flag set to true and no code or
            // message, and it is reported as status 1 with code -10000.
            AdErrorBuilder builder = new AdErrorBuilder().withType(AdConstants.CHANNEL).withFlag(true);
            notifyError(builder);
            ReportUtil.reportResult(slotInfo.extra, slotInfo.token, Base64DecryptUtils.decrypt(new byte[]{}, 107), slotInfo.sourceId, 0, 1, 1, -10000, "", AdConstants.CHANNEL, loaded);
        }

        @Override
        public void onRenderFail(AdInfo adInfo) {
            AdErrorBuilder builder = new AdErrorBuilder().withMessage(HexDecryptUtils.decrypt(new byte[]{}, 81)).withCode(402116).withFlag(false).withType(AdConstants.CHANNEL);
           notifyError(builder);
            // The failed AdInfo is destroyed only when the callback supplied one.
            if (null != adInfo){
                adInfo.destroy();
            }
            ReportUtil.reportResult(slotInfo.extra, slotInfo.token, Base64DecryptUtils.decrypt(new byte[]{}, 145), slotInfo.sourceId, 0, 1, 2, 402116, HexDecryptUtils.decrypt(new byte[]{}, 76), AdConstants.CHANNEL, loaded);
        }

        @Override
        public void onNoAD(AdError error) {
            int errorCode;
            String errorMsg;
            if (error != null) {
                errorCode = error.getCode();
                errorMsg = error.getMessage();
            } else {
                // A null error falls back to code -1 and an empty message.
                errorCode = -1;
                errorMsg = "";
            }
            // The listener gets the code mapped by MessageTable.decodeIntOne, while reportResult
            // below gets the raw code.
            AdErrorBuilder builder = new AdErrorBuilder().withMessage(errorMsg).withCode(MessageTable.decodeIntOne(errorCode)).withFlag(false).withType(AdConstants.CHANNEL);
            notifyError(builder);
            ReportUtil.reportResult(slotInfo.extra, slotInfo.token, Base64DecryptUtils.decrypt(new byte[]{}, 25), slotInfo.sourceId, 0, 1, 2, errorCode, errorMsg, AdConstants.CHANNEL, loaded);

        }

        @Override
        public void onADClosed(AdInfo nativeAdInfo) {
            if (expressListener != null) {
                if (expressView != null) {
                    ((UnifiedVivoNativeExpressAdListener) expressListener).onAdClose(expressView);
                }
            }
        }

        // Leaving the application triggers no callback and no report.
        @Override
        public void onADLeftApplication(AdInfo adInfo) {

        }

    };

    /**
     * Stays null until onADLoaded receives a non-empty list, and createView reads it.
     */
    private AdInfo nativeAd;

    public NativeExpressAd(Context context, AdParams adParams) {
        super(context, adParams);
    }

    @Override
    public int getPrice() {
        // Before onAdSuccess sets loaded, the price is the fixed value -3002.
        if (!loaded) {
            return -3002;
        }
        return super.getPrice();
    }

    @Override
    public void createView() {
        // Without a loaded AdInfo, expressView keeps whatever value it already had.
        if (nativeAd != null) {
            expressView = new VideoExpressView(context, nativeAd, slotInfo.sourceId, slotInfo.token, slotInfo.extra, this);
        }
    }

    @Override
    public void loadAd() {
        // A null id selects the store constructor that takes no request id.
        loadAdWithPosition(null);
    }

    public void loadAdWithPosition(String tempOrAppReqId) {
        // A missing context, missing params or an empty position id ends the call with error
        // 402116, and no store is built.
        if ((context == null || adParams == null || TextUtils.isEmpty(adParams.getPositionId()))) {
            AdErrorBuilder builder = new AdErrorBuilder().withType(AdConstants.CHANNEL).withCode(402116).withMessage(Base64DecryptUtils.decrypt(new byte[]{}, 121)).withFlag(false);
            notifyError(builder);
        } else {
            // Height stays -2 in both cases, and the width is replaced only when the pixel width
            // is positive. For example, a conversion result of 0 keeps the width at -1.
            AdSize adSize = new AdSize(-1, -2);
            int expWidth = adParams.getNativeExpressWidth();
            int pxWidth = toPixelWidth(context, expWidth);
            if (pxWidth > 0) {
                adSize = new AdSize(pxWidth, -2);
            }

            AdCacheStore adCacheStore;
            // A null or empty id uses the four-argument constructor, and a non-empty id is passed
            // as the extra argument.
            if (!TextUtils.isEmpty(tempOrAppReqId)) {
                adCacheStore = new AdCacheStore(context, adSize, adParams.getPositionId(), adListener, tempOrAppReqId);
            } else {
                adCacheStore = new AdCacheStore(context, adSize, adParams.getPositionId(), adListener);
            }

            // 设置视频播放策略&静音状态
            PropertyReader.Builder builder = new PropertyReader.Builder();
            // Autoplay and mute are fixed here, and only the video policy comes from the params.
            builder.setAutoPlay(true);
            builder.setVideoPolicy(adParams.getVideoPolicy());
            builder.setMuted(true);

            adCacheStore.setPropertyReader(builder.build());

            // A single ad is requested, which matches onADLoaded reading only index 0.
            int adCount = 1;
            adCacheStore.setAdCount(adCount);
            // The request report carries the current loaded flag, which is already true when this
            // is reached from onAdSuccess.
            ReportUtil.reportRequest(slotInfo.extra, slotInfo.token, HexDecryptUtils.decrypt(new byte[]{}, 203), 1, 0, 1, AdConstants.CHANNEL, 1, loaded);
        }
    }

    @Override
    public void onAdSuccess(AdModel adModel, long cost) {

        if (null != adModel && null != adModel.getAdData()) {
            try {
                // The loaded flag and adModel are set before the store is built, so getPrice and
                // the exposure and click reports see this model.
                loaded = true;
                this.adModel = adModel;
                String layoutCacheId = adModel.getAdData().getSourceId();
                loadAdWithPosition(layoutCacheId);
            } catch (Exception e) {
                AdErrorBuilder builder = new AdErrorBuilder().withMessage(Base64DecryptUtils.decrypt(new byte[]{}, 21)).withCode(402116).withFlag(false).withType(AdConstants.CHANNEL);
                notifyError(builder);
            }


        } else {
            // A null model, or a model without ad data, fails with 402116 and leaves loaded
            // unchanged.
            AdErrorBuilder builder = new AdErrorBuilder().withMessage(Base64DecryptUtils.decrypt(new byte[]{}, 170)).withCode(402116).withFlag(false).withType(AdConstants.CHANNEL);
            notifyError(builder);
        }
    }
}
