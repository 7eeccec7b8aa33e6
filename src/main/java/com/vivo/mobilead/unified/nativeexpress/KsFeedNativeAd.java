/*
 * Wraps a feed ad from the KsAdSDK in the NativeAdBase express-ad flow. loadAd and loadWithModel
 * both go through loadFeed, which checks its inputs, asks the SDK load manager for a feed ad,
 * reports the request and response, and signals the outcome through dispatchError. A successful
 * load keeps the first returned ad; createExpressView later builds the view, sets video playback
 * and installs interactionListener, which forwards show, click and close events and reports them.
 * The ready flag is set only by loadWithModel; it decides getPrice and is passed to every report
 * call.
 */
package com.vivo.mobilead.unified.nativeexpress;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.ClickArea.ReportTypes;
import com.vivo.mobilead.parser.constants.AdConstants;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.codes.MessageTable;
import com.vivo.mobilead.unified.base.view.nativeexpress.ExpressFeedView;
import com.vivo.mobilead.unified.nativead.NativeAdBase;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.util.AdErrorBuilder;
import com.vivo.mobilead.util.EnvironmentUtils;
import com.vivo.mobilead.util.NetworkUtils;
import com.vivo.mobilead.util.ReportUtil;

import java.util.List;

public class KsFeedNativeAd extends NativeAdBase {

    /**
     * Holds the first ad of a successful load and stays null until then; createExpressView does
     * nothing while it is null.
     */
    private KsFeedAd ksFeedAd;

    /**
     * Installed on the ad by createExpressView. Show and click are forwarded only after
     * expressView exists, but they are reported either way.
     */
    private KsFeedAd.AdInteractionListener interactionListener = new KsFeedAd.AdInteractionListener() {
        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onAdClicked() {
            // The shared listener is cast to the express listener type, so it must be that type
            // when these callbacks fire.
            if (null != listener && null != expressView) {
                ((UnifiedVivoNativeExpressAdListener) listener).onAdClick(expressView);
            }
            ReportUtil.reportThirdAdClick(HexDecryptUtils.decrypt(new byte[]{},
                    83), String.valueOf(AdConstants.KUAISHOU),
                    adSlotInfo.token, adSlotInfo.positionId, adSlotInfo.requestId,
                    0, false, ready);
            // adModel is only stored by loadWithModel, so after a plain loadAd it is passed here
            // as null.
            ReportUtil.reportEvent(adModel, ReportTypes.CLICK, null);
        }

        @Override
        public void onAdShow() {
            if (null != listener && null != expressView) {
                ((UnifiedVivoNativeExpressAdListener) listener).onAdShow(expressView);
            }
            // Time from the load start to the show, e.g. loadStartTime 1000 and a show at 4500
            // give 3500 ms.
            long showDuration = System.currentTimeMillis() - loadStartTime;
            ReportUtil.reportThirdAdShow(Base64DecryptUtils.decrypt(new byte[]{},
                    5), String.valueOf(AdConstants.KUAISHOU),
                    adSlotInfo.token, adSlotInfo.positionId, adSlotInfo.requestId, showDuration,
                    0, ready);
            ReportUtil.reportEvent(adModel, ReportTypes.SHOW, null);
        }

        @Override
        public void onDislikeClicked() {
            // Unlike show and click, close is forwarded even when expressView is still null.
            if (null != listener) {
                ((UnifiedVivoNativeExpressAdListener) listener).onAdClose(expressView);
            }
        }
    };

    public KsFeedNativeAd(Context context, AdParams params) {
        super(context, params);
    }

    @Override
    public int getPrice() {
        // ready is set only in loadWithModel, so an ad loaded through loadAd always reports this
        // value.
        if (!ready) {
            // 未通过竞价加载时返回固定值
            return -3003;
        }
        return super.getPrice();
    }

    public void loadFeed(String data) {

        // Each of the three guards ends the call with code 402130 and sends no request report.
        if (!EnvironmentUtils.isSdkAvailable()) {
            dispatchError(new AdErrorBuilder()
                    .setSource(AdConstants.KUAISHOU)
                    .setCode(402130)
                    .setMsg(Base64DecryptUtils.decrypt(new byte[]{},
                            18))
                    .setSuccess(false));
            return;
        }

        if (null == context) {
            dispatchError(new AdErrorBuilder()
                    .setSource(AdConstants.KUAISHOU)
                    .setCode(402130)
                    .setMsg(Base64DecryptUtils.decrypt(new byte[]{},
                            18))
                    .setSuccess(false));
            return;
        }

        if (null == adParams || TextUtils.isEmpty(adParams.getPositionId())) {
            dispatchError(new AdErrorBuilder()
                    .setSource(AdConstants.KUAISHOU)
                    .setCode(402130)
                    .setMsg(Base64DecryptUtils.decrypt(new byte[]{},
                            18))
                    .setSuccess(false));
            return;
        }
        try {
            // A position id that is not numeric throws NumberFormatException here; the catch below
            // turns it into a 402130 error.
            long slotId = Long.parseLong(adParams.getPositionId());
            KsScene.Builder builder = new KsScene.Builder(slotId);
            // Bid data is attached only when non-empty, so the null passed by loadAd makes a
            // plain, non-bid request.
            if(!TextUtils.isEmpty(data)){
                builder.setBidResponseV2(data);
            }
            // The request report below is sent once loadConfigFeedAd returns, no matter which
            // callback has run.
            KsAdSDK.getLoadManager().loadConfigFeedAd(builder.build(), new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // The SDK code is mapped through MessageTable for the listener, while the raw
                    // code and message go into the response report.
                    dispatchError(new AdErrorBuilder()
                            .setSource(AdConstants.KUAISHOU)
                            .setCode(MessageTable.convertErrorCode(code))
                            .setMsg(msg)
                            .setSuccess(false));
                    ReportUtil.reportThirdAdResponse(adSlotInfo.requestId, adSlotInfo.positionId,
                            HexDecryptUtils.decrypt(new byte[]{}, 1),
                            adSlotInfo.token, 0, 1, 2, code, msg,
                            AdConstants.KUAISHOU, ready);

                }

                @Override
                public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                    // Success needs a non-null first ad that also yields a view for this context;
                    // any further ads in the list are ignored.
                    if (null != list && list.size() > 0 && list.get(0) != null && list.get(0).getFeedView(context) != null) {
                        ksFeedAd = list.get(0);
                        // Success is signalled through the same dispatchError path, with
                        // setSuccess(true) and no code.
                        dispatchError(new AdErrorBuilder()
                                .setSource(AdConstants.KUAISHOU)
                                .setSuccess(true));

                        // Success reports status 1 with code -10000 and an empty message; the
                        // failure paths report status 2 with their error code.
                        ReportUtil.reportThirdAdResponse(adSlotInfo.requestId, adSlotInfo.positionId,
                                HexDecryptUtils.decrypt(new byte[]{}, 136),
                                adSlotInfo.token, 0, 1, 1, -10000, "", AdConstants.KUAISHOU, ready);
                    } else {
                        dispatchError(new AdErrorBuilder()
                                .setSource(AdConstants.KUAISHOU)
                                .setCode(402130)
                                .setMsg(HexDecryptUtils.decrypt(new byte[]{},
                                        10))
                                .setSuccess(false));

                        ReportUtil.reportThirdAdResponse(adSlotInfo.requestId, adSlotInfo.positionId,
                                Base64DecryptUtils.decrypt(new byte[]{}, 132),
                                adSlotInfo.token, 0, 1, 2, 402130, Base64DecryptUtils.decrypt(new byte[]{}, 84),
                                AdConstants.KUAISHOU, ready);
                    }

                }
            });

            ReportUtil.reportThirdAdRequest(adSlotInfo.requestId, adSlotInfo.positionId,
                    HexDecryptUtils.decrypt(new byte[]{}, 162),
                    1, 0, 1, AdConstants.KUAISHOU, 1, ready);
        } catch (Exception e) {
            dispatchError(new AdErrorBuilder()
                    .setSource(AdConstants.KUAISHOU)
                    .setCode(402130)
                    .setMsg(HexDecryptUtils.decrypt(new byte[]{},
                            153))
                    .setSuccess(false));
        }
    }

    @Override
    public void createExpressView() {
        // With no ad or no view the method returns early and expressView keeps its previous value.
        if (null == ksFeedAd) {
            return;
        }
        View rootView = ksFeedAd.getFeedView(context);
        if (null == rootView) {
            return;
        }

        int policy = adParams.getVideoPolicy();
        boolean autoPlay = false;
        // Policy 0 autoplays only on network type 100, policy 1 always autoplays, and any other
        // value, e.g. 2, leaves autoPlay false.
        if (policy == 0) {
            // 仅在该网络类型下自动播放
            int netWorkType = NetworkUtils.getNetworkType(context);
            if (netWorkType == 100) {
                autoPlay = true;
            }
        } else if (policy == 1) {
            autoPlay = true;
        }


        // Sound is always off; only the autoplay setting depends on the policy.
        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .dataFlowAutoStart(autoPlay) //控制是否非wifi网络情况是否自动播放
                .build();

        ksFeedAd.setVideoPlayConfig(videoPlayConfig);
        ksFeedAd.setAdInteractionListener(interactionListener);
        // The interaction listener reads this field, so it forwards show and click only after this
        // assignment.
        expressView = new ExpressFeedView(context, rootView, this);
    }

    @Override
    public void loadAd() {
        // A null argument means no bid response; ready is not changed here.
        loadFeed(null);
    }

    @Override
    public void loadWithModel(AdModel adModel, final long startRequestTime) {
        // A missing model or bid info fails at once with 402130 and leaves ready and adModel as
        // they were.
        if (null == adModel || null == adModel.getBidInfo()) {
            dispatchError(new AdErrorBuilder()
                    .setMsg(Base64DecryptUtils.decrypt(new byte[]{},
                            40))
                    .setCode(402130)
                    .setSuccess(false)
                    .setSource(AdConstants.KUAISHOU));
            return;
        }
        try {
            // These are set before loading, so getPrice and the reports see the bid state even if
            // the load then fails.
            ready = true;
            this.adModel = adModel;
            loadFeed(adModel.getBidInfo().getResponse());
        } catch (Exception e) {
            dispatchError(new AdErrorBuilder()
                    .setMsg(Base64DecryptUtils.decrypt(new byte[]{},
                            215))
                    .setCode(402130)
                    .setSuccess(false)
                    .setSource(AdConstants.KUAISHOU));
        }

    }
}
