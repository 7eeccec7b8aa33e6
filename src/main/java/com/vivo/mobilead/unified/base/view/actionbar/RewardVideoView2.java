/*
 * Shows a full-screen rewarded video ad: bindAd stores the ad data, loads the cached video through
 * ZkViewSDK, and lays a RewardControlView overlay on top with close, mute, skip and retain-dialog
 * controls. Once the video loads, a main-thread handler runs progressTask once per second to drive
 * the countdown, grant the reward once, and reveal the close button. A pre-draw listener reports
 * exposure once, the first time the view is shown. Clicks from the video, the view and the retain
 * dialog all pass through ClickUrlUtil and the reporters. Closing notifies the listener, reports a
 * reason and finishes the host Activity.
 */
package com.vivo.mobilead.unified.base.view.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdDetails;
import com.vivo.ad.model.AdModeInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.report.constant.ADLogConstants;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.unified.base.callback.InteractiveClickListener;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.callback.RewardControlListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdReporter2;
import com.vivo.mobilead.util.AdReporter3;
import com.vivo.mobilead.util.AdTaskManager;
import com.vivo.mobilead.util.AdTypeUtils;
import com.vivo.mobilead.util.ClickUrlUtil;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.PackageUtils;
import com.vivo.mobilead.util.broadcast.BroadcastMessage;
import com.vivo.mobilead.util.broadcast.ClickReporter;
import com.vivo.mobilead.util.broadcast.OpenPageCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.nnative.NativeBridge;
import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Timer state, reward state and listeners live in plain fields that are touched only from
 * main-thread callbacks, so no locking is used.
 */
public class RewardVideoView2 extends BaseRewardView {

    private AdModel adModel;//广告数据
    private RewardControlView presenter;
    private String posId;//广告位id
    private int sourceType;
    private BackUrlInfo backUrlInfo;//点击后跳转地址信息
    private View videoView;//视频view
    /**
     * Guards the pre-draw listener so that onAdShow and the exposure reports fire at most once per
     * view instance.
     */
    private boolean exposed;//只曝光一次
    private boolean muted;//是否静音
    /**
     * Posts progressTask. It is set to null by releaseHandler once the reward is granted, and
     * every later tick scheduling checks for null, so the countdown cannot restart after that.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int adPosition;
    private long startTime = 0;
    /**
     * Counts progressTask ticks, one per second while playback is not paused. Pausing removes
     * pending ticks but keeps this count, so resuming continues from the same second.
     */
    private int elapsedSeconds;//计时器
    /**
     * Close delay from the ad details, compared against elapsedSeconds to decide when
     * presenter.onCountdownEnd is called. A value of 0 makes bindAd show the close button at once.
     */
    private int showTime;
    private MediaListener mediaListener;
    private UnifiedVivoRewardVideoAdListener rewardListener;
    /**
     * Set only when the video fails to load. After that, the close button closes immediately
     * instead of opening the retain dialog.
     */
    private boolean retainShown;//加载失败后关闭时不再弹出挽留
    /**
     * Set once, by either the timer or a retain-dialog click. It makes later ticks only show the
     * close button, and lets the close button skip the retain dialog.
     */
    private boolean rewardGranted;//是否发放了奖励
    /**
     * Set by the overlay's pause action and cleared only by onContinue. While it is true, resume2
     * does nothing, so onResumePlay cannot restart a paused video.
     */
    private boolean paused;//是否停顿了
    /**
     * Seconds of playback needed for the reward. For example, with 15 the reward is granted on the
     * fifteenth tick.
     */
    private int rewardSeconds;//达到时间时奖励发放

    public RewardVideoView2(Context context) {
        this(context, null);
    }

    public RewardVideoView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardVideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void init() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached so that preDrawListener can detect the first frame in which
        // the view is actually shown.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener rewardVideoAdListener) {
        this.rewardListener = rewardVideoAdListener;
    }


    @Override
    public void bindAd(AdModel adModel, BackUrlInfo backUrlInfo, final String posId, int adPosition, final int sourceType) {
        // Every later callback reads these fields, so bindAd has to run before the view is drawn
        // or clicked.
        this.adModel = adModel;
        this.posId = posId;
        this.sourceType = sourceType;
        this.backUrlInfo = backUrlInfo;
        this.adPosition = adPosition;
        if (adModel != null) {
            // 视频资源
            if (adModel.getVideo() != null && !TextUtils.isEmpty(adModel.getVideo().getVideoUrl())) {
                System.currentTimeMillis();
                // The view SDK needs an Activity. With any other context, videoView stays null and
                // the error branch below reports a load failure.
                if (mContext instanceof Activity) {
                    videoView = ZkViewSDK.getInstance().loadFullView((Activity) mContext,
                            mContext.getApplicationContext(), DiskCache.getInstance().getCachePath(adModel.getVideo().getVideoUrl()), true, null, 0, null, zkActionCallback);
                }
                if (videoView != null) {
                    addView(videoView);
                } else {
                    // mediaListener must be set before bindAd for this error to reach it.
                    if (null != mediaListener) {
                        mediaListener.onVideoError(new VivoAdError(402129, Base64DecryptUtils.decrypt(new byte[]{}, 176)));
                    }
                }
            }
            if (adModel.getAdDetails() != null) {
                AdDetails details = adModel.getAdDetails();
                // Both timings come from the ad details. If there are no details they stay 0, and
                // the first tick then grants the reward.
                showTime = details.getCloseDelay();
                rewardSeconds = details.getRewardTime();
                // Whole-view clicks go to clickCallback in both branches. Only the boolean passed
                // along depends on whether the click-flag lookup returns 1.
                if (1 == PackageUtils.getFlag(details.getClickFlags(), 2)) {
                    bindClickListener(adModel, true, clickCallback);
                } else {
                    bindClickListener(adModel, false, clickCallback);
                }
                //保存是否静音
                muted = details.isMute();
            }
            // The overlay is added after the video view, so it draws above the video and receives
            // touches first.
            presenter = new RewardControlView(mContext);
            presenter.initView(mContext);
            presenter.initStyle(mContext, 0);
            presenter.setMuteUi(muted);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(presenter, layoutParams);
            presenter.bindData(adModel, controlCallback);
            presenter.setPosId(posId);
            presenter.setTipText(Base64DecryptUtils.decrypt(new byte[]{}, 59));
            // The skip control is bound only for ad types that allow skipping.
            if (AdTypeUtils.isSkipType(adModel)) {
                presenter.bindSkip(posId);
            }
            //显示广告关闭按钮
            if (0 == showTime) presenter.showCloseButton();
            //设置静音
            if (videoView != null) ZkViewSDK.getInstance().setVideoMute(videoView, muted);
            //绑定挽留弹窗挽留逻辑
            bindRetainListener();
            //挽留弹框自身埋点事件监听
            bindRetainReportListener();
        }
    }

    /**
     * Reports the show event at once. If the DSP type is non-zero, it also stamps startTime as the
     * shared key for AdTaskManager, the view tag, the ad model and the presenter, and defers the
     * exposure report to AdTaskManager's exposure check.
     */
    private void reportIconExposure() {
        AdDetails details = adModel.getAdDetails();
        AdReporter3.reportShow(adModel, presenter.getIconStatus(), posId, adModel.getAdId(),
                String.valueOf(ADLogConstants.ADLOG_FROM_REQUEST_RETURN), sourceType, -999);

        // When the DSP type is 0, startTime stays 0, so the later cancel and markClicked calls to
        // AdTaskManager use key 0.
        if (details != null && details.getDspType() != 0) {
            startTime = System.currentTimeMillis();
            setTag(538120228, startTime);
            adModel.setDspShowKey(startTime);
            presenter.setDSPLongKey(startTime);
            // The runnable sends the exposure and show-area reports only when AdTaskManager
            // decides that the exposure check has passed.
            AdTaskManager.getInstance().startExposureCheck(RewardVideoView2.this, details, new SafeRunnable() {
                @Override
                public void safelyRun() {
                    AdReporter3.reportExposure(adModel, presenter.getIconStatus(), posId, adModel.getAdId(),
                            String.valueOf(ADLogConstants.ADLOG_FROM_REQUEST_RETURN), sourceType, -999, Integer.MAX_VALUE, -1);
                    int[] positions = IdUtils.getViewLocation(RewardVideoView2.this);
                    AdReporter2.reportShowArea(adModel, ClickArea.ReportTypes.SHOW, positions[0], positions[1], positions[2], positions[3], posId);
                }
            }, adModel);
        } else {
            // Non-DSP ads report exposure and the on-screen area right away, using the view's
            // current location.
            AdReporter3.reportExposure(adModel, presenter.getIconStatus(), posId, adModel.getAdId(),
                    String.valueOf(ADLogConstants.ADLOG_FROM_REQUEST_RETURN), sourceType, -999,
                    Integer.MAX_VALUE, -1);
            int[] positions = IdUtils.getViewLocation(RewardVideoView2.this);
            AdReporter2.reportShowArea(adModel, ClickArea.ReportTypes.SHOW, positions[0], positions[1], positions[2], positions[3], posId);
        }
        NativeBridge.notifyAdShow();
    }

    // 挽留类回调
    private void bindRetainListener() {
        // Handles buttons in the retain dialog. Interaction types 503 and 505 count as an ad
        // click, 504 closes the ad, and any other type is ignored.
        if (presenter != null) presenter.setInteractiveRetainClickListener(new InteractiveClickListener() {
            @Override
            public void onClick(AdClickInfo adClickInfo, int interactionType) {

                // 503 and 505 share one branch and differ only in the click flag and the event
                // value written into attachInfo.
                switch (interactionType) {
                    case 503:
                    case 505: {
                        ClickReporter.register(adModel, openCallback);

                        //挽留自身点击事件监听
                        Map<String, String> attachInfo = new HashMap<>();
                        //挽留自身埋点
                        String params = String.valueOf(10);
                        attachInfo.put(Base64DecryptUtils.decrypt(new byte[]{}, 186), params);

                        // 505 marks the click as not clickable with event value "0", while 503
                        // marks it clickable with "1".
                        if (interactionType == 505) {
                            String eventType = String.valueOf(0);
                            attachInfo.put(HexDecryptUtils.decrypt(new byte[]{}, 105), eventType);
                            adClickInfo.setClickable(false);

                        } else {
                            String eventType = String.valueOf(1);
                            attachInfo.put(HexDecryptUtils.decrypt(new byte[]{}, 213), eventType);
                            adClickInfo.setClickable(true);
                        }
                        adClickInfo.setPosId(posId).setAdId(adModel.getAdId()).setBackUrlInfo(backUrlInfo).setSourceType(sourceType).setAdPosition(adPosition);

                        // The click is dispatched before the reward check, and its result code is
                        // stored later through setClickResult.
                        int code = ClickUrlUtil.dispatchClickWithExtra(getContext(), adModel, adClickInfo, null);
                        // A retain-dialog click grants the reward early if the timer has not yet
                        // done so, and shows the close button so the user can leave.
                        if (!rewardGranted) {
                            rewardGranted = true;
                            if (rewardListener != null) {
                                rewardListener.onRewardVerify();
                            }
                            presenter.showCloseButton();
                        }
                        AdReporter2.reportClickArea(adModel, ClickArea.ReportTypes.CLICK, 0,
                        0, adClickInfo.upX, adClickInfo.upY, -999, -999, -999, -999, posId, adClickInfo.extraInfo);
                        // Derives the retain-click report type. Open-page and link ads give 3. An
                        // app ad gives 4 if its package is missing and 2 if installed. Other ads
                        // give 1 if the deeplink package is missing, and otherwise 3 when the ad
                        // mode is 1, else 2. Without an AdDetail the value stays -1.
                        int reportType = -1;
                        if (adModel.isOpenPageType() || adModel.isOpenLinkType()) {
                            reportType = 3;
                        } else {
                            AdDetail adDetail = adModel.getAdDetail();
                            if (adDetail != null) {
                                // Example: an app ad whose package is installed takes the else
                                // branch and reports type 2.
                                if (adModel.isAppAd()) {
                                    if (!PackageUtils.isInstalled(getContext(), adDetail.getAppPackage())) {
                                        reportType = 4;
                                    } else {
                                        reportType = 2;
                                    }
                                } else {
                                    if (!PackageUtils.isInstalled(getContext(), adDetail.getDeeplinkPackage())) {
                                        reportType = 1;
                                    } else {
                                        AdModeInfo adModeInfo = adModel.getAdModeInfo();
                                        if (adModeInfo != null && 1 == adModeInfo.getMode()) {
                                            reportType = 3;
                                        } else {
                                            reportType = 2;
                                        }
                                    }
                                }
                            }
                        }
                        adClickInfo.setPercentX(0.0).setPercentY(0.0).setClickType(1).setClickResult(code)
                                .setClickArea(4);
                        AdReporter3.reportRetainClick(adModel, reportType, adClickInfo,
                                String.valueOf(ADLogConstants.ADLOG_FROM_REQUEST_RETURN), false, "", -999, attachInfo);
                        break;
                    }
                    // The dialog's close choice closes with reason 504, which selects the first
                    // set of close-report arguments in closeWithReason.
                    case 504: {
                        closeWithReason(504);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 挽留弹框展示的上报
     */
    private void bindRetainReportListener() {
        if (presenter != null) presenter.setRetainReportShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Reports the retain dialog being shown, but only when the ad details exist.
                if (adModel != null && adModel.getAdDetails() != null)
                    AdReporter3.reportRetainShow(1, adModel.getAdDetails().getRetainId(),
                            adModel, posId, adModel.getAdId(),
                            String.valueOf(ADLogConstants.ADLOG_FROM_REQUEST_RETURN), 1);
            }
        });
    }

    /**
     * 释放倒计时
     */
    private void releaseHandler() {
        // Removes the pending tick, then drops the handler so that the reschedule at the end of
        // progressTask is skipped and the timer stops for good.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * Pausing also forces the video muted. Removing handler callbacks freezes the countdown at the
     * current elapsedSeconds.
     */
    @Override
    public void pause2() {
        ZkViewSDK.getInstance().pause(videoView);
        ZkViewSDK.getInstance().setVideoMute(videoView, true);
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resume2() {
        // A user pause from the overlay blocks resuming from onResumePlay. Only onContinue clears
        // the flag first.
        if (paused) return;
        ZkViewSDK.getInstance().resume(videoView);
        // Restores the user's mute choice, which pause2 overrode.
        ZkViewSDK.getInstance().setVideoMute(videoView, muted);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            // Existing callbacks are removed before reposting, so repeated resumes never queue two
            // ticks at once.
            mainHandler.postDelayed(progressTask, 1000);
        }
    }

    /**
     * ZkView 视频加载及点击回调
     */
    private final ZkViewSDK.ActionCallBack zkActionCallback = new ZkViewSDK.ActionCallBack() {
        @Override
        public void onSceneExpose(Map info, String key, String scene, int type, Map extra) {

        }

        @Override
        public void preLoadInfo(Map info, Map extra) {
        }

        @Override
        public void onLoadFailed(Map info, String key, Map extra) {
            // After a failed load, the close button closes directly and the countdown is ended
            // immediately.
            retainShown = true;
            presenter.onCountdownEnd();
            if (null != mediaListener) {
                mediaListener.onVideoError(new VivoAdError(402135, HexDecryptUtils.decrypt(new byte[]{}, 175)));
            }
            AdModel ad = adModel;
            String req = adModel.getRequestId();
            AdReporter3.reportMaterialLoad(ad, Base64DecryptUtils.decrypt(new byte[]{}, 26), req,
                    Base64DecryptUtils.decrypt(new byte[]{}, 55), 0, 402135);
        }

        @Override
        public void onLoadSuccess(Map info, String key, int type, Map extra) {
            // 开始
            presenter.updateCountdown(rewardSeconds, 0);
            // The timer starts only on a successful load. Any stale tick is removed first, and the
            // first tick runs one second later.
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.postDelayed(progressTask, 1000);
            }
            AdModel ad = adModel;
            String req = adModel.getRequestId();
            AdReporter3.reportMaterialLoad(ad, HexDecryptUtils.decrypt(new byte[]{}, 44), req,
                    HexDecryptUtils.decrypt(new byte[]{}, 30), 1, 0);
        }

        @Override
        public void doAdClick(Map info, String key, ZkViewSDK.Event event, int type, String action, int actionType, Map extra) {
            try {
                // Video clicks register openCallback so that page-open broadcasts for this ad
                // reach ClickReporter.handleMessage.
                ClickReporter.register(adModel, openCallback);
                AdClickInfo adClickInfo = new AdClickInfo().setPosId(posId).setAdId(adModel.getAdId()).setBackUrlInfo(backUrlInfo).setSourceType(sourceType).setAdPosition(adPosition).setClickable(false);
                int code = ClickUrlUtil.dispatchClick(RewardVideoView2.this.getContext(), adModel, adClickInfo);
                // There is no touch data from the video, so the touch coordinates are filled with
                // -999, with click area 6 and the video click position.
                adClickInfo.setClickResult(code).setClickArea(6).setClickType(1).setTouchX1(-999).setTouchY1(-999).setTouchX2(-999).setTouchY2(-999).setClickPosition(ClickArea.AdClickPosition.CLICK_VIDEO);
                reportClickEvent(adClickInfo);
                if (rewardListener != null) {
                    rewardListener.onAdClick();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onVideoStart(Map info, String key, int duration, int position, Map extra) {
        }

        @Override
        public void onVideoPause(Map info, String key, int duration, int position, int progress, Map extra) {
        }

        @Override
        public void onVideoPlayEnd(Map info, String key, int duration, int position, int progress, Map extra) {
        }

        @Override
        public void onVideoProgress(Map info, String key, int duration, int position, int progress, Map extra) {
        }

        @Override
        public void doOtherAction(Map info, String key, ZkViewSDK.Event event, int type, Map extra) {
        }

        @Override
        public void doAction(Map info, String key, ZkViewSDK.Event event, String action, int type, Map extra) {

        }
    };

    /**
     * Notifies the listener and finishes the host Activity if there is one. It then reports the
     * close, using one set of arguments for reason 504 and another for every other reason, and
     * cancels the exposure task keyed by startTime.
     */
    private void closeWithReason(int reason) {
        if (null != rewardListener) rewardListener.onAdClose();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        //区分原因
        if (reason == 504) {
            AdReporter3.reportClose(adModel,
                    posId, adModel.getAdId(),
                    1, 0, 7);
        } else {
            AdReporter3.reportClose(adModel,
                    posId, adModel.getAdId(),
                    5, 0, 6);
        }

        AdTaskManager.getInstance().cancel(startTime);
    }

    /**
     * Shared by the video and view click paths. It fills the ids, sends the click and click-area
     * reports, and marks the startTime task as clicked in AdTaskManager.
     */
    private void reportClickEvent(AdClickInfo adClickInfo) {
        adClickInfo.setPosId(posId).setAdId(adModel.getAdId()).setSourceType(sourceType);
        AdReporter3.reportClick(adModel, presenter.getIconStatus(), adClickInfo, String.valueOf(ADLogConstants.ADLOG_FROM_REQUEST_RETURN));
        AdReporter2.reportClickArea(adModel, ClickArea.ReportTypes.CLICK, adClickInfo.downX, adClickInfo.downY, adClickInfo.upX, adClickInfo.upY,
                -999, -999, -999, -999, posId, adClickInfo.extraInfo);
        AdTaskManager.getInstance().markClicked(startTime);
    }

    @Override
    public void release2() {
        // Cancels the exposure task and unregisters the broadcast handling set up by the click
        // paths, besides releasing the video view.
        AdTaskManager.getInstance().cancel(startTime);
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        ZkViewSDK.getInstance().release(videoView);
        ClickReporter.unregister(adModel);
    }

    @Override
    public void updateCloseText() {
        // The tip text depends on whether the overlay's tip is checked.
        if (getContext() != null && presenter != null) presenter.setTipText(presenter.isTipChecked() ? HexDecryptUtils.decrypt(new byte[]{}, 130) : HexDecryptUtils.decrypt(new byte[]{}, 80));
    }

    //region 计时器相应事件
    private SafeRunnable progressTask = new SafeRunnable() {
        @Override
        public void safelyRun() {
            // Example with rewardSeconds 15 and showTime 5: ticks 1 to 4 update the countdown,
            // tick 5 also ends it, and tick 15 grants the reward, shows close and stops the
            // handler.
            elapsedSeconds++;
            // The reward is granted at most once. After that the first branch is never taken
            // again.
            if (elapsedSeconds >= rewardSeconds && !rewardGranted) {
                rewardGranted = true;
                if (null != rewardListener) {
                    rewardListener.onRewardVerify();
                }
                presenter.showCloseButton();
                // Releasing here makes the null check at the end of this method skip the
                // reschedule, so this is the last tick.
                releaseHandler();
            } else if (rewardGranted) {
                presenter.showCloseButton();
            } else {
                presenter.updateCountdown(rewardSeconds, elapsedSeconds);
            }

            // This runs on every tick from showTime onward, including the final reward tick.
            // Afterwards the task reschedules itself one second later while the handler still
            // exists.
            if (elapsedSeconds >= showTime) {
                presenter.onCountdownEnd();
            }

            //每秒重复执行，倒计时释放后停止
            if (mainHandler != null) mainHandler.postDelayed(progressTask, 1000);
        }
    };
    //endregion

    //region IRewardEvent
    private RewardControlListener controlCallback = new RewardControlListener() {
        @Override
        public void onShow() {

        }

        @Override
        public void onClose() {
            // The overlay's own close always uses reason 0, the non-504 report.
            closeWithReason(0);
        }

        @Override
        public void onResumePlay() {
            resume2();
        }

        @Override
        public void onMuteClick() {
            // Toggles the stored mute state, which resume2 reapplies after any pause.
            muted = !muted;
            ZkViewSDK.getInstance().setVideoMute(videoView, muted);
        }

        @Override
        public void onContinue() {
            // Clears the user pause before resuming, otherwise resume2 would return early.
            paused = false;
            resume2();
        }

        @Override
        public void onPausePlay() {
            // Sets the flag before pausing so that a later onResumePlay cannot undo the user's
            // pause.
            paused = true;
            pause2();
        }

        @Override
        public void onCloseClick() {
            // Closes directly after a load failure or once the reward is granted. Otherwise the
            // retain dialog is shown, and its buttons lead to bindRetainListener.
            if (retainShown) {
                closeWithReason(0);
            } else {
                if (rewardGranted) {
                    closeWithReason(0);
                } else {
                    presenter.showRetainDialog();
                }
            }
        }

        @Override
        public void onClick(AdClickInfo adClickInfo) {

        }

        @Override
        public void onButtonClick(AdClickInfo clickInfo) {

        }


    };
    // endregion "IRewardEvent"

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // isShown requires the view and all its ancestors to be visible, so exposure waits for
            // the first frame drawn while actually visible.
            if (!exposed && isShown()) {
                exposed = true;
                if (null != rewardListener) {
                    rewardListener.onAdShow();
                }

                reportIconExposure();//上报
            }
            // Returning true lets every frame draw. The listener only observes.
            return true;
        }
    };

    private final AdWidgetClickListener clickCallback = new AdWidgetClickListener() {

        @Override
        public void onClick(View view, AdClickInfo adClickInfo) {
            // Whole-view clicks use click type 2 and area 5, which sets them apart from video
            // clicks (area 6) and retain clicks (area 4).
            ClickReporter.register(adModel, openCallback);
            adClickInfo.setAutoClick(false).setClickable(true).
                    setPosId(posId).setAdId(adModel.getAdId()).setBackUrlInfo(backUrlInfo).setSourceType(sourceType).setClickType(2).setClickArea(5).setAdPosition(adPosition);

            // The dispatch result code is stored on the click info before reporting, so the click
            // report includes it.
            adClickInfo.setClickResult(ClickUrlUtil.dispatchClick(getContext(), adModel, adClickInfo));
            //上报
            reportClickEvent(adClickInfo);

            if (rewardListener != null) {
                rewardListener.onAdClick();
            }
        }
    };
    private OpenPageCallback openCallback = new OpenPageCallback() {
        @Override
        public void onMessage(BroadcastMessage message) {
            Context context = getContext();
            // ClickReporter.handleMessage needs an Activity, so broadcasts are ignored when the
            // view is hosted elsewhere.
            if (!(context instanceof Activity)) {
                return;
            }
            ClickReporter.handleMessage(message, adModel, (Activity) context);
        }
    };
}
