/*
 * Runs a full-screen rewarded video ad built from a template tree of virtual views. bindAd stores
 * the ad model and reads its timing thresholds, finds the named child views, hooks up
 * videoCallback, registers this object for template events and starts playback. Progress callbacks
 * drive the countdown, grant the reward once, detect stalled playback and trigger start, exposure
 * and completion reports. Taps reach ClickUrlUtil and the reporters through process, the close
 * dialog's ActionListener and the click callbacks, and every dialog pauses playback while it is
 * shown. Playback ends by switching to the end card controller, opening a landing page or URL, or
 * finishing the hosting Activity through closeByReason, with flags such as rewardVerified,
 * isCompleted, pausedByUser and playStage deciding the path.
 */
package com.vivo.mobilead.unified.base.view.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.dialog.AdItemDialog;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdDetails;
import com.vivo.ad.model.AdImage;
import com.vivo.ad.model.AdMaterial2;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdParams2;
import com.vivo.ad.view.FeedbackDialog;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.event.EventData;
import com.vivo.advv.vaf.virtualview.event.IEventProcessor;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.line.NativeLine;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.cache.DiskCache;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.AdLayoutInfo;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeBridge;
import com.vivo.mobilead.parser.constant.AdConstants;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.codes.MessageTable;
import com.vivo.mobilead.unified.base.interaction.RewardAdView;
import com.vivo.mobilead.unified.base.params.ViewParamParser;
import com.vivo.mobilead.unified.base.interaction.InteractiveAnimView;
import com.vivo.mobilead.unified.base.interaction.RatingView;
import com.vivo.mobilead.unified.base.interaction.RichTextView;
import com.vivo.mobilead.unified.base.interaction.StateImageView;
import com.vivo.mobilead.unified.base.interaction.widget.VideoView;
import com.vivo.mobilead.unified.base.view.ButtonActionDialog;
import com.vivo.mobilead.unified.base.view.CoverActionDialog;
import com.vivo.mobilead.unified.base.view.TipView;
import com.vivo.mobilead.unified.base.view.endcard.EndCardController;
import com.vivo.mobilead.unified.base.view.endcard.WebCallback;
import com.vivo.mobilead.unified.base.view.dialog.ActionDialog;
import com.vivo.mobilead.unified.base.view.dialog.event.ActionEvent;
import com.vivo.mobilead.unified.base.view.dialog.listener.ActionListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.util.AdDataUtils;
import com.vivo.mobilead.util.AdReporter2;
import com.vivo.mobilead.util.AdReporter3;
import com.vivo.mobilead.util.AdTaskManager;
import com.vivo.mobilead.util.AdTypeUtils;
import com.vivo.mobilead.util.AutoDownloadUtils;
import com.vivo.mobilead.util.ClickUrlUtil;
import com.vivo.mobilead.util.DeviceUtil2;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.MaterialTypeUtils;
import com.vivo.mobilead.util.NetworkUtils;
import com.vivo.mobilead.util.PackageUtils;
import com.vivo.mobilead.util.ResourceUtils;
import com.vivo.mobilead.util.VOpenLog;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.video.VideoPlayCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Serves as the event processor registered with the template's event manager and as the
 * RewardAdView that the hosting screen drives through bindAd, pause, resume, showTip and destroy.
 */
public class RewardVideoView extends CacheRequest implements IEventProcessor, RewardAdView {

    /**
     * Constructor context, kept for building dialogs, checking installed packages and loading
     * resources; getContext() is used instead wherever an Activity is required.
     */
    private Context context;
    /**
     * Supplies the template root view and its VafContext in bindVideoViews, and is destroyed
     * together with this view in destroy().
     */
    private AdLayoutInfo adContainer;
    /**
     * Only read in the constructor to derive isTemplate45.
     */
    private int templateId;
    public AdModel adData; // 广告数据
    public BackUrlInfo backUrlInfo;
    public String sourceAppend; // 标识
    public String adToken;// 广告token
    private String pageId; // 广告物料标识

    /**
     * When true, an end card load failure only clears isLandingClicked instead of pausing and
     * reporting, and end card clicks are reported as ad clicks with click type 6.
     */
    private boolean isTemplate45; // 是否45模版

    /**
     * Set from bindAd's fourth argument and passed to every click handler and landing-page opener.
     */
    public int adPosition;
    public int clickResult; // 最近一次点击处理结果
    public long duration; // 视频播放总时长
    /**
     * Template child located by name in bindVideoViews; show/hideEndCardView switch it between
     * visibility states 1 and 2, and handleCardClick sets it to 2 before the default end card
     * appears.
     */
    private ViewBase endCardView;
    /**
     * Set to true by the click interceptor just before it opens the landing page for a direct-open
     * ad.
     */
    private boolean rewardGranted;

    /**
     * Rich text view bound to the ad in bindVideoViews.
     */
    public RichTextView infoView;
    /**
     * Tip banner created in the constructor, so showStatus and hideStatus work even before bindAd;
     * stopAd hides it.
     */
    private TipView statusView;
    /**
     * The constructor's ButtonActionDialog is replaced in bindAd by a CoverActionDialog or a new
     * ButtonActionDialog, depending on the detail style and dialog type.
     */
    private ActionDialog<AdModel> adView; // 关闭弹窗
    private NativeText titleText; // 标题
    private NativeImage thumbImage; // 头像
    private NativeImage coverImage;
    /**
     * Bound in bindCountdownViews; put into visibility state 1 once the reward is verified or
     * playback nears its end.
     */
    private NativeText skipText;
    /**
     * Shows the remaining seconds until the reward, as written by setCountdownText; it goes to
     * state 2 once the reward is verified.
     */
    private NativeText countdownText;
    private NativeLine divider; // 分隔线
    /**
     * Interactive bottom widget whose offsets and ratio are reported in destroy; it is paused on
     * the switch to the end card and released when playback ends.
     */
    public InteractiveAnimView bottomBar;
    public VideoView videoView; // 视频

    public StateImageView muteButton; // 静音按钮

    /**
     * Created in the constructor and configured in bindAd; after playback it takes over the screen
     * through showEndCard or showDefaultEndCard.
     */
    public EndCardController rewardController;
    private FeedbackDialog alertDialog; // 反馈弹框
    public MediaListener mediaListener; // 媒体回调
    /**
     * Receives onAdShow, onRewardVerify, onAdClick and onAdClose from the paths in this class.
     */
    public UnifiedVivoRewardVideoAdListener rewardVideoAdListener;
    /**
     * Holds the video URL read in playVideo; it is passed to the first-frame report, and an empty
     * value forces playStage to 0.
     */
    private String deepLink;
    /**
     * Taken from AdDataUtils.isQuickVerify; when true, clicks switch to the end card instead of
     * opening a landing page.
     */
    private boolean isCoverMode = false;
    public boolean isMuted = false;//静音状态
    /**
     * Set when playback errors; it then blocks resume(), sends back presses to the close dialog
     * and changes the close reason strings.
     */
    private boolean pausedByUser;
    /**
     * Video position captured on error; resume() seeks to it when resumePending is set.
     */
    private long pausePosition;
    /**
     * Set once handleCardClick ends playback, so showTipIfAllowed stops showing tips.
     */
    private boolean isClosed = false;
    /**
     * Set when the end card fails to load outside template 45; switchToEndCard then shows the
     * click target instead of the click area first.
     */
    private boolean isPaused = false;
    /**
     * Set when the end card finishes loading; together with !isPaused it lets switchToEndCard show
     * the click area immediately.
     */
    private boolean isCloseable = false;

    /**
     * Each granting path checks this flag first, so onRewardVerify fires at most once per bindAd
     * across start, progress, click and completion.
     */
    public volatile boolean rewardVerified = false; // 是否发放奖励
    /**
     * Set when progress passes progressThreshold or when playback errors; afterwards a back press
     * shows the close dialog instead of ending playback.
     */
    private boolean isCompleted = false;
    public long currentPosition; //当前播放位置
    /**
     * Copied from the details and forced to 0 by playVideo unless the ad style is 9 with a video
     * URL. Value 0 fires onAdShow at video start and reportAdLoad from the timer, 1 fires
     * reportAdShow from the timer, 2 fires it at video start, and 3 fires it on the first
     * pre-draw.
     */
    private int playStage;//播放状态
    /**
     * Tracks window focus so play-state changes can be deferred until the window regains focus.
     */
    private boolean isWindowFocused;// 窗口聚焦
    public boolean reportedEnd; // 判断是否已经上传了结束日志
    /**
     * Bit 3 of the detail flags; it selects the simpler back-press rule in handleBackPress.
     */
    public boolean isSmartMode;
    /**
     * Set on a video error without network, or on a play-state change without focus; consumed by
     * onWindowFocusChanged and resume().
     */
    private boolean resumePending;//待恢复状态标记
    /**
     * Set when the end card loads and cleared on a template-45 load failure.
     */
    public boolean isLandingClicked;
    /**
     * Set and cleared by onDialogShow and onDialogDismiss; while true, resume() does nothing.
     */
    public boolean isDialogShowing;//弹框是否已经显示

    // 播放进度百分比阈值
    private int progressThreshold = 80; // default progress
    // 卡顿检查间隔（进度回调次数）
    private int checkInterval = 5;// default time

    /**
     * Seconds of playback needed for the reward, replaced from the details in bindAd; with 0 the
     * reward is granted as soon as the video starts.
     */
    private int rewardSeconds = 30;
    /**
     * Counts onProgress calls so the stall check runs only on every checkInterval-th call.
     */
    private int tickCount = 0;

    /**
     * Position sampled at the previous stall check; it starts at 0, so the first check compares
     * against the start of the video.
     */
    private long lastPosition = 0L;

    /**
     * Countdown start value, min(video seconds, rewardSeconds), computed when the video is
     * prepared; it stays 0 if there is no videoView.
     */
    private int countdownSeconds = 0;

    /**
     * Main-looper handler; the exposure timer posts to it, and switchToEndCard uses it for the
     * delayed click area.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Close delay in seconds from the details; above zero, the end card click area appears only
     * after this delay.
     */
    private long delaySeconds = 0;
    /**
     * Gates process(): false from bindAd until the video is prepared or errors, and again during
     * the last 500 ms of playback.
     */
    private boolean canProcessEvent = false;
    /**
     * Guards the mute toggle in process(); stopAd resets it to true.
     */
    private boolean isClickable = true; // 是否可点击
    /**
     * Makes sure the VIDEO_START report through AdReporter2 is sent once even if playback
     * restarts.
     */
    private boolean isTimerReported = false;
    /**
     * Limits the first-frame report to one per view.
     */
    private boolean firstFrameReported = false;
    /**
     * Time of show or exposure; it is also the key for scheduling, cancelling and click
     * notification in AdTaskManager.
     */
    public long startTime;

    /**
     * Records whether the last end card switch came from playback ending; handleAdClose uses it to
     * choose between returning to the video and closing.
     */
    private boolean isNotified = false;
    /**
     * From the details; when false, bindVideoViews disables skipping on the video view.
     */
    private boolean isSkipEnabled = true; // 是否可跳过

    /**
     * Raw touch coordinates recorded in dispatchTouchEvent and used by handleButtonClick, whose
     * click info carries no raw position.
     */
    private int touchRawX;

    private int touchRawY;
    /**
     * A new executor is created on each video start; it shuts itself down when it sees a positive
     * position, and stopAd also shuts it down.
     */
    private ScheduledExecutorService timer; // 广告曝光定时器

    /**
     * Removes itself on its first pre-draw, so it runs once per attach; returning true lets that
     * frame draw.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            RewardVideoView.this.getViewTreeObserver().removeOnPreDrawListener(this);
            if (playStage == 3) {
                reportAdShow();
            }
            return true;
        }
    };

    /**
     * Click callback given to ClickUrlUtil. onIntercept returns true when this view handles the
     * click itself by switching to the end card or opening the landing page, and onAction makes
     * the same choice for a click that was not intercepted.
     */
    private ClickUrlUtil.ClickCallback clickListener = new ClickUrlUtil.ClickCallback() {
        @Override
        public boolean onIntercept(AdModel adModel) {
            // In cover mode every intercepted click goes to the end card, so the checks below run
            // only outside cover mode.
            if (isCoverMode) {
                switchToEndCard(false, 1);
                return true;
            }
            // A direct-open ad returns here, so the last check only matters for ads that are not
            // direct-open.
            if (adModel.isDirectOpen()) {
                rewardGranted = true;
                openLandingPage(false, 1);
                return true;
            }

            AdDetail detail = adModel.getAppDetail();
            if (isCoverMode && detail != null && detail.getActionType() == 1) {
                switchToEndCard(false, 1);
                return true;
            }
            if (detail != null && detail.getActionType() == 1 && adModel.isDirectOpen()
                    && !PackageUtils.isInstalled(context, detail.getPackageName())) {
                rewardGranted = true;
                openLandingPage(false, 1);
                return true;
            }
            return false;
        }

        @Override
        public void onAction(AdModel adModel) {
            // Picks the end card in cover mode and the landing page otherwise, with source 1
            // marking a click during playback.
            if (isCoverMode) {
                switchToEndCard(false, 1);
            } else {
                openLandingPage(false, 1);
            }

        }
    };

    /**
     * Every dialog shown by this view gets these listeners, so showing one pauses playback and
     * dismissing it resumes playback.
     */
    private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            onDialogShow();
        }
    };

    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onDialogDismiss();
        }
    };

    /**
     * Player callback set in playVideo; all reward, countdown, stall and exposure logic is driven
     * from these methods.
     */
    public VideoPlayCallback videoCallback = new VideoPlayCallback() {
        // Makes sure only one re-enable runnable is posted per callback instance, even though
        // onProgress keeps firing inside the final 500 ms.
        public boolean delayPosted = false;
        public Runnable enableRunnable = new Runnable() {
            @Override
            public void run() {
                enableProcessing();
            }
        };

        @Override
        public void onVideoError(int code, int extra, String msg) {
            isCompleted = true;
            pausedByUser = true;
            enableProcessing();
            updateCountdownVisibility();
            if (mediaListener != null) {
                mediaListener.onVideoError(new VivoAdError(MessageTable.getErrorCode(code), msg));
            }
            VideoView video = videoView;
            if (video != null) {
                pausePosition = video.getLastPosition();
            }
            // Without network the saved position is replayed on the next focus gain or resume(),
            // through resumePending.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                resumePending = true;
            }
            AdReporter3.reportVideoError(adData, 1, sourceAppend, adToken);
        }

        @Override
        public void onVideoPrepared() {
            updateCountdown();
            setCountdownText(countdownSeconds, 0L);
            enableProcessing();
        }

        @Override
        public void onVideoCompletion() {
            onVideoCompleted();
        }

        @Override
        public void onVideoPause() {
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoStart() {
            VideoView video = videoView;
            if (video != null) {
                video.hideCover();
            }
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoPlay();
            }
            // Stage 0 signals the show right at video start; the timer then calls reportAdLoad for
            // the exposure reports.
            if (playStage == 0) {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdShow();
                }
            }
            if (!rewardVerified && rewardSeconds == 0) {
                rewardVerified = true;
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onRewardVerify();
                }
                updateCountdownVisibility();
            }
            AdReporter3.reportVideoStart(adData, sourceAppend, adToken, String.valueOf(AdConstants.REPORT_CODE));
            // AdReporter3 reports every start, but the AdReporter2 start event is limited to one
            // by isTimerReported.
            if (!isTimerReported) {
                isTimerReported = true;
                AdReporter2.report(adData, ClickArea.ReportTypes.VIDEO_START, sourceAppend);
            }
            if (playStage == 2) {
                reportAdShow();
            }
            updateStatusText();
            startTimer();
        }

        @Override
        public void onPlayStateChanged(int state) {
            VideoView video = videoView;
            if (video != null && state != 0) {
                if (isWindowFocused) {
                    video.resume();
                } else {
                    resumePending = true;
                }
            }
        }

        @Override
        public void onProgress(long position, long total) {
            currentPosition = position;
            duration = total;
            if (total - position <= 500L) {
                disableProcessing();
                if (!delayPosted) {
                    delayPosted = true;
                    postDelayed(enableRunnable, 500L);
                }
            }
            tickCount = tickCount + 1;
            // checkInterval is the divisor here, so it must not be zero. With 5, every fifth call
            // compares the position with the one sampled five calls earlier, and movement under
            // 1000 ms counts as a stall.
            if (tickCount % checkInterval == 0) {
                // 进度长时间不变视为卡顿
                if (Math.abs(lastPosition - position) < 1000L) {
                    // A stall stops playback, reports error 40221 and ends the video as if it had
                    // finished, through handleCardClick; the return skips the reward and countdown
                    // steps.
                    stopAd();
                    if (mediaListener != null) {
                        mediaListener.onVideoError(new VivoAdError(40221,
                                HexDecryptUtils.decrypt(new byte[]{}, 174)));
                    }
                    VideoView video = videoView;
                    if (video != null) {
                        video.stopPlayback();
                    }
                    handleCardClick(adData);
                    return;
                }
                lastPosition = position;
            }
            // Integer seconds are compared. Example: rewardSeconds 15 and position 15200 give 15
            // >= 15, so the reward is granted here.
            if (!rewardVerified && position / 1000L >= rewardSeconds) {
                rewardVerified = true;
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onRewardVerify();
                }
                updateCountdownVisibility();
            }
            if (!rewardVerified) {
                // The countdown counts down to countdownSeconds, not rewardSeconds;
                // updateCountdown keeps the two equal unless the video is shorter.
                setCountdownText(countdownSeconds, position / 1000L);
            }
            // Fires one second early against the threshold. Example: total 30000 and threshold 80
            // trigger at position 23100, since 24100 / 30000 is about 0.803, which is above 0.8.
            if (!isCompleted && (float) (position + 1000L) / total > progressThreshold / 100.0F) {
                isCompleted = true;
                // Once the reward is verified the countdown is replaced by the skip text;
                // otherwise all three countdown views are shown.
                if (rewardVerified) {
                    updateCountdownVisibility();
                } else {
                    showCountdownUi();
                }
            }
        }

        @Override
        public void onFirstFrame() {
            if (!firstFrameReported) {
                firstFrameReported = true;
                VideoView video = videoView;
                long loadTime = video == null ? 0L : video.getLoadTime();
                AdReporter3.reportFirstFrame(adData, sourceAppend, adToken, String.valueOf(AdConstants.REPORT_CODE), loadTime, deepLink);
            }
        }
    };

    /**
     * Listener for the feedback dialog; its show and dismiss pause and resume playback like the
     * other dialogs.
     */
    private FeedbackDialog.PermissionDialogListener dialogListener = new FeedbackDialog.PermissionDialogListener() {
        @Override
        public void dismiss() {
            onDialogDismiss();
        }

        @Override
        public void onShow() {
            onDialogShow();
        }
    };

    /**
     * Creates placeholder helpers so that methods called before bindAd find a non-null statusView,
     * adView and rewardController.
     */
    public RewardVideoView(Context context, AdLayoutInfo adContainerInfo, int templateId) {
        super(context);
        this.context = context;
        this.adContainer = adContainerInfo;
        this.templateId = templateId;
        this.isTemplate45 = (templateId == 45);
        statusView = new TipView(context);
        adView = new ButtonActionDialog(context); // 会在设置完adData后重新初始化
        rewardController = new EndCardController(context);
    }

    /**
     * Fires onAdShow, records the show time on the view tag, the ad model and the exposure fields,
     * then sends the show report with the view's bounds and playStage.
     */
    private void reportAdShow() {
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdShow();
        }
        // Uses the same tag key as reportAdLoad, so whichever report runs last sets the stored
        // time.
        setTag(538120228, Long.valueOf(startTime = System.currentTimeMillis()));
        adData.setShowTime(startTime);
        adData.setExposureTime(startTime);
        AdReporter3.reportShow(adData, sourceAppend, adToken, String.valueOf(AdConstants.REPORT_CODE), 1, pageId, playStage);
        int[] xy = IdUtils.getViewBounds(this);
        AdReporter2.reportWithPosition(adData, ClickArea.ReportTypes.SHOW, xy[0], xy[1], xy[2], xy[3], sourceAppend);
        NativeBridge.onAdShow();
    }

    /**
     * Chooses one of two messages depending on whether the skip text or the end card click area is
     * showing; it does nothing after playback has closed.
     */
    public void showTipIfAllowed() {
        if (isClosed || getContext() == null) return;
        String tipMsg = isSkipShown() ?
                HexDecryptUtils.decrypt(new byte[]{}, 129) :
                Base64DecryptUtils.decrypt(new byte[]{}, 248);
        showStatus(tipMsg);
    }

    /**
     * Called when the reward is verified. It sets the countdown and divider to state 2 and the
     * skip text to state 1, checking the current state first to avoid redundant updates.
     */
    public void updateCountdownVisibility() {
        if (countdownText != null && countdownText.getVisibility() != 2) {
            countdownText.setVisibility(2);
        }
        if (divider != null && divider.getVisibility() != 2) {
            divider.setVisibility(2);
        }
        if (skipText != null && skipText.getVisibility() != 1) {
            skipText.setVisibility(1);
        }
    }

    public void showEndCardView() {
        if (endCardView != null) {
            endCardView.setVisibility(1);
        }
    }

    /**
     * Installs a fresh ActionListener each time, then shows the dialog. Codes 501 and 504 close
     * the ad, 502 resumes playback, and 503 and 505 run the two click handlers, which also grant
     * the reward.
     */
    public void showCloseDialog() {

        adView.setActionListener(new ActionListener() {
            @Override
            public void onAction(int typeStatus, ActionEvent actionEvent, ClickArea.ClickConfig clickConfig) {
                AdModel adModel = RewardVideoView.this.adData;
                switch (typeStatus) {
                    case 501:
                        closeAd();
                        break;
                    case 502:
                        resume();
                        break;
                    case 503:
                        // Code 503 needs the event coordinates, so it is skipped when there is no
                        // event or ad.
                        if (adModel != null && actionEvent != null) {
                            handleClickEvent(actionEvent.getX(), actionEvent.getY(), typeStatus, RewardVideoView.this.adData, clickConfig);
                        }
                        break;
                    case 504:
                        if (adModel != null) {
                            closeFromDialog();
                        }
                        break;
                    case 505:
                        if (adModel != null) {
                            handleClickEventAlt(actionEvent.getX(), actionEvent.getY(), typeStatus, adModel, clickConfig);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        // The show and dismiss listeners pause playback while the dialog is up and resume it
        // afterwards.
        adView.addDismissListener(onDismissListener);
        adView.addShowListener(onShowListener);
        adView.show();
    }

    /**
     * Used when playback passes the threshold before the reward is verified, so the countdown,
     * divider and skip text are all in state 1.
     */
    public void showCountdownUi() {
        if (countdownText != null && countdownText.getVisibility() != 1) {
            countdownText.setVisibility(1);
        }
        if (divider != null && divider.getVisibility() != 1) {
            divider.setVisibility(1);
        }
        if (skipText != null && skipText.getVisibility() != 1) {
            skipText.setVisibility(1);
        }
    }

    /**
     * Shows a fixed status message on the tip banner at each video start.
     */
    public void updateStatusText() {
        if (statusView == null) return;
        statusView.show(Base64DecryptUtils.decrypt(new byte[]{}, 1));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        touchRawX = (int) event.getRawX();
        touchRawY = (int) event.getRawY();
        return handled;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        isWindowFocused = hasWindowFocus;
        if (hasWindowFocus) {
            VideoView video = videoView;
            if (resumePending && video != null) {
                video.resume();
                resumePending = false;
            }
        }
    }

    @Override
    public boolean process(EventData eventData) {

        if (eventData == null || eventData.mVB == null || eventData.mContainer == null) {
            return false;
        }

        // Events arriving before preparation, or during the final 500 ms, are swallowed without
        // any effect.
        if (!canProcessEvent) {
            return true;
        }

        String actionName = eventData.mVB.getAction();
        int rawX = eventData.rawX;
        int rawY = eventData.rawY;
        int width = eventData.x;
        int height = eventData.y;
        String proceMsg = Base64DecryptUtils.decrypt(new byte[]{}, 212) + actionName
                + Base64DecryptUtils.decrypt(new byte[]{}, 232)
                + eventData.mView.getVisibility() + Base64DecryptUtils.decrypt(new byte[]{}, 157) + eventData.mVB.decideFinalVisibility();

        VOpenLog.d(HexDecryptUtils.decrypt(new byte[]{}, 187), proceMsg);
        // This action is treated as an ad click: one string is read from the JSON action
        // parameter, with parse failures leaving it empty, and the click is routed and reported
        // through handleClickAndReport.
        if (HexDecryptUtils.decrypt(new byte[]{}, 223).equals(actionName)) {
            String actionData = "";
            boolean autoDL = eventData.mVB.isAutoDL();

            if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                String s = eventData.mVB.getActionParam();
                if (!com.vivo.advv.TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jSONObject = new JSONObject(s);
                        actionData = JsonParserUtil.getString(Base64DecryptUtils.decrypt(new byte[]{78, 108, 111, 122, 85, 68, 116, 54, 67, 71, 48, 77, 10}, 85), jSONObject);
                    } catch (Exception e) {
                        String logE = "" + e.getMessage();
                        LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{}, 243), logE);
                        actionData = "";
                    }

                }
            }
            handleClickAndReport(null, new AdClickInfo().setAutoDownload(autoDL).setRawX(rawX).setRawY(rawY).setX(width).setY(height)
                    .setClickArea(ClickArea.ClickConfig.TAP), actionData, pageId, clickListener);

        } else if (!com.vivo.advv.TextUtils.isEmpty(actionName)) {
            String actionData = "";
            eventData.mVB.isAutoDL();
            if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                try {
                    JSONObject jSONObject = new JSONObject(eventData.mVB.getActionParam());
                    actionData = JsonParserUtil.getString(HexDecryptUtils.decrypt(new byte[]{}, 219), jSONObject);
                } catch (Exception e) {
                    String logE = HexDecryptUtils.decrypt(new byte[]{}, 147) + e.getMessage();
                    LogUtil.e(HexDecryptUtils.decrypt(new byte[]{}, 91), logE);
                }
            }
            AdClickInfo clickInfo = new AdClickInfo().setRawX(rawX).setRawY(rawY).setX(width).setY(height).setClickResult(clickResult)
                    .setSourceAppend(sourceAppend).setToken(adToken).setReportFlag(1).setClickArea(ClickArea.ClickConfig.TAP);
            AdReporter3.reportClick(adData, clickInfo, actionData, String.valueOf(AdConstants.REPORT_CODE), "", -1, pageId);

        }

        // Opens the ad item dialog only while the cover image is in state 1. Position 2 maps to
        // BOTTOM, 3 to TOP and anything else to CENTER, and the bottom margin comes from the same
        // JSON; this action returns at once.
        if (Base64DecryptUtils.decrypt(new byte[]{}, 43).equals(actionName)) {
            if (coverImage != null && coverImage.getVisibility() == 1) {
                int gravity = Gravity.CENTER;
                float bottomMargin = 0.0F;
                if (!TextUtils.isEmpty(eventData.mVB.getActionParam())) {
                    try {
                        JSONObject jsonObject = new JSONObject(eventData.mVB.getActionParam());
                        int position = JsonParserUtil.getInt(HexDecryptUtils.decrypt(new byte[]{}, 143), jsonObject);
                        switch (position) {
                            case 2:
                                gravity = Gravity.BOTTOM;
                                break;
                            case 3:
                                gravity = Gravity.TOP;
                                break;
                            case 1:
                            default:
                                gravity = Gravity.CENTER;
                                break;
                        }
                        bottomMargin = JsonParserUtil.getFloat(Base64DecryptUtils.decrypt(new byte[]{}, 108), jsonObject);
                    } catch (Exception e) {
                        String logE = Base64DecryptUtils.decrypt(new byte[]{}, 24) + e.getMessage();
                        LogUtil.e(HexDecryptUtils.decrypt(new byte[]{}, 144), logE);
                    }
                }

                new AdItemDialog.Builder(context).setAdData(adData).setSource(sourceAppend).setOnShowListener(onShowListener).setOnDismissListener(onDismissListener).showAt(gravity, bottomMargin);
            }
            return true;
        }

        // These two actions start or pause the named video view found in the event's own container
        // rather than the bound videoView field.
        if (HexDecryptUtils.decrypt(new byte[]{}, 12).equals(actionName)) {
            ViewBase vv = eventData.mContainer.getVirtualView();
            if (vv != null) {
                ViewBase v2 = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 145));
                if (v2 instanceof VideoView) {
                    ((VideoView) v2).startPlay();
                }
            }
        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 29).equals(actionName)) {
            ViewBase vv = eventData.mContainer.getVirtualView();
            if (vv != null) {
                ViewBase v2 = vv.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 163));
                if (v2 instanceof VideoView) {
                    ((VideoView) v2).pause();
                }
            }
        }

        // Flips isMuted and applies it to the container's video view, then swaps the named state
        // image to match.
        if (HexDecryptUtils.decrypt(new byte[]{}, 61).equals(actionName)) {
            if (isClickable) {
                ViewBase vv = eventData.mContainer.getVirtualView();
                if (vv != null) {
                    ViewBase view = vv.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 196));
                    if (view instanceof VideoView) {
                        isMuted = !isMuted;
                        ((VideoView) view).setMuted(isMuted);

                        ViewBase v = vv.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 170));
                        if (v instanceof StateImageView) {
                            StateImageView siv = (StateImageView) v;
                            if(isMuted){
                                siv.showMuted();
                            }else {
                                siv.showUnmuted();
                            }
                        }

                    }
                }
            } else {
                // While not clickable, the mute action is consumed without toggling.
                return true;
            }
        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 118).equals(actionName)) {
            // Both feedback actions report the click and open the feedback dialog, differing only
            // in the position argument, 1 or 0.
            AdReporter3.reportFeedbackClick(adData, sourceAppend);
            showFeedbackDialog(1);
        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 119).equals(actionName)) {
            AdReporter3.reportFeedbackClick(adData, sourceAppend);
            showFeedbackDialog(0);
        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 24).equals(actionName)) {
            VOpenLog.w(HexDecryptUtils.decrypt(new byte[]{}, 111), Base64DecryptUtils.decrypt(new byte[]{}, 143));
            // Back-style close that goes through the handleBackPress decision table.
            handleClose();
        } else if (Base64DecryptUtils.decrypt(new byte[]{}, 18).equals(actionName)) {
            VOpenLog.w(Base64DecryptUtils.decrypt(new byte[]{}, 138), HexDecryptUtils.decrypt(new byte[]{}, 247));
            // Close that goes through handleAdClose, which in cover mode can return to the video
            // instead of closing.
            handleAdClose();
        }

        return true;
    }


    /**
     * Sets the gate read at the top of process().
     */
    private void disableProcessing() {
        canProcessEvent = false;
    }

    private void enableProcessing() {
        canProcessEvent = true;
    }

    /**
     * In smart mode, a verified reward closes the ad; otherwise playback pauses and the close
     * dialog opens. In the other mode, a verified reward, or playback that is neither completed
     * nor user-paused, ends playback through handleCardClick; completed or user-paused playback
     * without a reward gets the close dialog.
     */
    private void handleBackPress() {
        if (isSmartMode) {
            if (rewardVerified) {
                closeAd();
            } else {
                if (videoView != null) {
                    videoView.pause();
                }
                showCloseDialog();
            }
        } else {
            if (rewardVerified) {
                stopAd();
                handleCardClick(adData);
            } else if (isCompleted || pausedByUser) {
                if (videoView != null) {
                    videoView.pause();
                }
                showCloseDialog();
            } else {
                stopAd();
                handleCardClick(adData);
            }
        }

    }

    /**
     * Builds a new feedback dialog on each call; nothing happens without ad data.
     */
    private void showFeedbackDialog(int posY) {
        if (adData == null) return;
        alertDialog = new FeedbackDialog(getContext(), adData, sourceAppend);
        if (dialogListener != null) {
            alertDialog.setDialogListener(dialogListener);
        }
        if ((alertDialog != null) && (!alertDialog.isShowing())) {
            alertDialog.showAt(posY);
        }
    }

    /**
     * Opens the ad through PackageUtils. A user click (isNotify false) after an error or after the
     * end report is forced toward a deeplink, and the reason string switches when the end was
     * reported without an error. The position falls back to the last progress value once the video
     * view is released.
     */
    private void openLandingPage(boolean isNotify, int source) {
        String clickType = HexDecryptUtils.decrypt(new byte[]{}, 168);
        boolean isForceDeeplink = !isNotify && (pausedByUser || reportedEnd);
        String reason = reportedEnd && !pausedByUser ? Base64DecryptUtils.decrypt(new byte[]{}, 85) : clickType;
        int position = videoView == null ? (int) currentPosition : videoView.getCurrentPosition();
        PackageUtils.openAd(context, adData, false, false, backUrlInfo, sourceAppend, -1,
                1, adPosition, isForceDeeplink, reason, position, isNotify, source);

    }

    /**
     * Pauses the video for user clicks only, since after the end the view is already released. The
     * end card is shown in place of the template end view, and the click area appears immediately
     * or after delaySeconds.
     */
    private void switchToEndCard(boolean isNotify, int source) {
        try {
            isNotified = isNotify;
            if (!isNotify && videoView != null) {
                videoView.pause();
            }
            if (bottomBar != null) {
                bottomBar.pause();
            }
            if (rewardController != null) {
                // Example: delaySeconds 3 first shows the click area or click target depending on
                // the load flags, then shows the click area after 3000 ms on the main thread.
                if (delaySeconds > 0) {
                    if (!isPaused && isCloseable) {
                        rewardController.showClickArea();
                    } else {
                        rewardController.showClickTarget();
                    }

                    hideEndCardView();
                    rewardController.showEndCard();
                    rewardController.setVideoProgress(source);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rewardController.showClickArea();
                        }
                    }, delaySeconds * 1000L);
                } else {
                    hideEndCardView();
                    rewardController.showEndCard();
                    rewardController.setVideoProgress(source);
                    rewardController.showClickArea();
                }

            }
        } catch (Exception e) {
            String msg = Base64DecryptUtils.decrypt(new byte[]{}, 55) + e.getMessage();
            LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{}, 73), msg);
        }


    }

    @Override
    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    /**
     * Sends the exposure-start report, then the exposure report either right away or, when the
     * details set an exposure delay, through AdTaskManager keyed by startTime.
     */
    private void reportAdLoad() {
        AdDetails details = adData.getDetails();
        AdReporter3.reportExposureStart(adData, sourceAppend, adToken, String.valueOf(AdConstants.REPORT_CODE), 1, pageId);
        if (details != null && details.getExposureDelay() != 0) {
            // 延迟曝光，提前100毫秒
            long delay = details.getExposureDelay() - 100L;
            if (delay <= 0L) {
                delay = 0L;
            }
            setTag(538120228, Long.valueOf(startTime = System.currentTimeMillis()));
            adData.setShowTime(startTime);
            adData.setExposureTime(startTime);
            ActionDialog<AdModel> dialog = adView;
            // A cover dialog gets the same start time so its own timing matches the exposure.
            if (dialog instanceof CoverActionDialog) {
                ((CoverActionDialog) dialog).setStartTime(startTime);
            }
            AdTaskManager.getInstance().schedule(startTime, new SafeRunnable() {
                @Override
                public void safelyRun() {
                    AdReporter3.reportExposure(adData, sourceAppend, adToken, String.valueOf(AdConstants.REPORT_CODE), 1, pageId, -1);
                    int[] xy = IdUtils.getViewBounds(RewardVideoView.this);
                    AdReporter2.reportWithPosition(adData, ClickArea.ReportTypes.SHOW, xy[0], xy[1], xy[2], xy[3], sourceAppend);
                }
            }, delay, adData);
        } else {
            AdReporter3.reportExposure(adData, sourceAppend, adToken, String.valueOf(AdConstants.REPORT_CODE), 1, pageId, -1);
            int[] xy = IdUtils.getViewBounds(this);
            AdReporter2.reportWithPosition(adData, ClickArea.ReportTypes.SHOW, xy[0], xy[1], xy[2], xy[3], sourceAppend);
        }
    }

    @Override
    public void setRewardVideoAdListener(UnifiedVivoRewardVideoAdListener listener) {
        rewardVideoAdListener = listener;
    }

    /**
     * Polls every 100 ms on a single background thread until the player reports a positive
     * position. It then posts the stage 0 or stage 1 exposure report to the main thread and shuts
     * itself down, so the report fires once per start.
     */
    private void startTimer() {
        timer = new ScheduledThreadPoolExecutor(1);
        timer.scheduleAtFixedRate(new SafeRunnable() {
                                      @Override
                                      public void safelyRun() {
                                          int currentPosition = videoView == null ? (int) RewardVideoView.this.currentPosition : videoView.getCurrentPosition();
                                          if (currentPosition > 0) {
                                              mainHandler.post(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      if (playStage == 0) {
                                                          reportAdLoad();
                                                      }
                                                      if (playStage == 1) {
                                                          reportAdShow();
                                                      }
                                                  }
                                              });
                                              timer.shutdown();
                                          }
                                      }
                                  }

                , 0, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Closes as a plain user close, using report code 7 in closeByReason.
     */
    private void closeAd() {
        closeByReason(false);
    }

    // 发放奖励
    private boolean grantRewardOnce() {
        boolean rewarded = false;
        if (!rewardVerified) {
            rewardVerified = true;
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onRewardVerify();
                rewarded = true;
            }
            updateCountdownVisibility();
        }
        return rewarded;
    }

    /**
     * True when the skip text is in state 1 or the end card click area is showing.
     */
    private boolean isSkipShown() {
        if (skipText != null && skipText.getVisibility() == 1) return true;
        return rewardController.isClickAreaShowing();
    }

    /**
     * Grants any missing reward, notifies the media listener and reports completion with the
     * player's position and duration, or the last progress values once the player is gone. It
     * sends the AdReporter2 end event once, then stops and ends playback.
     */
    public void onVideoCompleted() {
        if (!rewardVerified) {
            rewardVerified = true;
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onRewardVerify();
            }
            updateCountdownVisibility();
        }
        if (mediaListener != null) {
            mediaListener.onVideoCompletion();
        }
        int currentPos = videoView == null ? (int) currentPosition : videoView.getCurrentPosition();
        int totalDuration = videoView == null ? (int) duration : videoView.getDuration();
        AdReporter3.reportVideoComplete(adData, currentPos, totalDuration, 1, sourceAppend, adToken);
        if (!reportedEnd) {
            reportedEnd = true;
            AdReporter2.report(adData, ClickArea.ReportTypes.VIDEO_COMPLETE, sourceAppend);
        }
        stopAd();
        handleCardClick(adData);
    }

    /**
     * onAdClick fires on every call, but the click is only handled and reported when the context
     * is an Activity that is not finishing; clickResult keeps the handler's result for later
     * reports.
     */
    private void handleClickAndReport(AdParams2 params, AdClickInfo clickInfo, String actionType, String pageId, ClickUrlUtil.ClickCallback listener) {
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdClick();
        }
        Context context = getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            clickInfo.setClickType(-1).setClickScene(-1).setSourceAppend(sourceAppend).setToken(adToken).setBackUrlInfo(backUrlInfo).setReportFlag(1).setAdPosition(adPosition).setLockScreen(false);
            clickResult = ClickUrlUtil.handleClick(context, adData, clickInfo, listener);
            reportClick(params, clickInfo, actionType, "", -1, pageId);
        }

    }

    // 上报逻辑
    public void reportClick(AdParams2 params, AdClickInfo clickInfo, String actionType, String preRealClickType, int adtype2, String pageId) {
        AdReporter2.reportClick(adData, ClickArea.ReportTypes.CLICK,
                clickInfo.downX,
                clickInfo.downY,
                clickInfo.upX,
                clickInfo.upY, -999,
                -999, -999, -999,
                params,
                sourceAppend, clickInfo.extra);
        clickInfo.setSourceAppend(sourceAppend).setClickResult(clickResult).setToken(adToken).setReportFlag(1);
        AdReporter3.reportClick(adData, clickInfo, actionType, String.valueOf(AdConstants.REPORT_CODE), preRealClickType, adtype2, pageId);
        AdTaskManager.getInstance().onClicked(startTime);
    }

    /**
     * Every dialog show pauses the video and end card.
     */
    public void onDialogShow() {
        isDialogShowing = true;
        pause();
    }

    /**
     * Clearing the flag first lets resume() run; it still returns early after an error because of
     * pausedByUser.
     */
    public void onDialogDismiss() {
        isDialogShowing = false;
        resume();
    }

    public void closeFromDialog() {
        closeAd();
    }

    /**
     * In cover mode, when the end card was opened by a user click and not by playback ending,
     * closing goes back to the video and restores the template end view. Otherwise the bottom bar
     * is released and the ad closes with the close reason.
     */
    public void handleAdClose() {
        try {
            if (!isNotified && isCoverMode) {
                if (bottomBar != null) {
                    bottomBar.hide();
                }

                if (videoView != null) {
                    videoView.play();
                }

                showEndCardView();
                rewardController.hideEndCard();

            } else {
                if (bottomBar != null) {
                    bottomBar.release();
                }

                closeByReason(true);
                AdReporter3.reportClose(adData, sourceAppend);
            }

        } catch (Exception e) {
            String msg = HexDecryptUtils.decrypt(new byte[]{}, 239) + e.getMessage();
            LogUtil.e(HexDecryptUtils.decrypt(new byte[]{}, 243), msg);
        }

    }

    public void handleClose() {
        handleBackPress();
    }

    /**
     * Sets the template end view to state 2 so the controller's end card can take its place.
     */
    public void hideEndCardView() {
        if (endCardView != null) {
            endCardView.setVisibility(2);
        }
    }

    /**
     * Reports a click with the touch position from clickInfo. For style 1 ads it also collects
     * material counts into a map. Example: sources 3 and 4 with count 7 give "7", sources 503 and
     * 505 with count 12 give "10", and with count 7 they add nothing; 505 and 503 also add area
     * codes 0 and 1.
     */
    public void reportAdClick(AdClickInfo clickInfo, boolean isNativeHandleCallback, String actiontype, int clickSource) {
        AdParams2 params2 = new AdParams2(adData.getPositionId());
        params2.setX(clickInfo.touchX);
        params2.setY(clickInfo.touchY);
        AdReporter2.reportClick(adData, ClickArea.ReportTypes.CLICK,
                clickInfo.downX,
                clickInfo.downY,
                clickInfo.upX,
                clickInfo.upY, -999,
                -999, -999, -999,
                params2,
                sourceAppend, clickInfo.extra);
        AdModel adModel = adData;
        Map<String, String> params = new HashMap<>();
        if ((clickSource == 3 || clickSource == 4 || clickSource == 505 || clickSource == 503) && adModel != null && adModel.getDetails() != null && adModel.getDetails().getStyle() == 1) {
            List<AdMaterial2> materialList = adModel.getDetails().getMaterials();
            if (materialList != null && materialList.size() > 0) {
                AdMaterial2 material = materialList.get(0);
                if (material != null) {
                    int count = material.getCount();
                    if (clickSource != 505 && clickSource != 503) {
                        if (count > 0) {
                            String disCode = String.valueOf(count);
                            params.put(HexDecryptUtils.decrypt(new byte[]{}, 1), disCode);
                        }
                    } else if (count >= 10) {
                        String disCode = String.valueOf(10);
                        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 185), disCode);
                    }
                }
            }
        }

        if (clickSource == 505) {
            String viewAreaCode = String.valueOf(0);
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 165), viewAreaCode);
        } else if (clickSource == 503) {
            String viewAreaCode = String.valueOf(1);
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 208), viewAreaCode);
        }

        clickInfo.setClickResult(clickResult).setSourceAppend(sourceAppend).setToken(adToken).setReportFlag(1);
        AdReporter3.reportAdClick(adData, -1, clickInfo, String.valueOf(AdConstants.REPORT_CODE), isNativeHandleCallback, actiontype, -999);
        AdTaskManager.getInstance().onClicked(startTime);
    }

    /**
     * Handles a direct click with the raw touch position from dispatchTouchEvent, zero shake
     * values and lock-screen mode when clickMode is 2, then reports it with source -2.
     */
    private void handleButtonClick(AdClickInfo clickInfo) {
        Context context = getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            boolean lockScm = clickInfo.clickMode == 2;
            clickInfo.setSourceAppend(sourceAppend).setToken(adToken).setBackUrlInfo(backUrlInfo).setReportFlag(1).setAdPosition(adPosition).setRawX(touchRawX).setRawY(touchRawY).setShakeY(0.0).setShakeX(0.0).setLockScreen(lockScm);
            ClickUrlUtil.handleDirectClick(context, adData, clickInfo);
            reportAdClick(clickInfo, false, Base64DecryptUtils.decrypt(new byte[]{}, 66), -2);
        }

    }

    /**
     * Like handleButtonClick, but routes through ClickUrlUtil.handleClick with the interceptor, so
     * cover mode and direct-open ads can divert the click; it reports with the caller's source.
     */
    private void dispatchClick(AdClickInfo clickInfo, boolean isNativeHandleCallback, int clickSource, ClickUrlUtil.ClickCallback listener) {
        Context context = getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            boolean lockScm = clickInfo.clickMode == 2;
            clickInfo.setSourceAppend(sourceAppend).setToken(adToken).setBackUrlInfo(backUrlInfo).setReportFlag(1).setAdPosition(adPosition).setLockScreen(lockScm);
            ClickUrlUtil.handleClick(context, adData, clickInfo, listener);
            reportAdClick(clickInfo, isNativeHandleCallback, "", clickSource);
        }

    }

    /**
     * Close dialog click for code 505. That code goes through the intercepting path and also
     * grants the reward; other codes take the direct path. onAdClick fires in both cases.
     */
    public void handleClickEventAlt(int x, int y, int actionType, AdModel adModel, ClickArea.ClickConfig clickConfig) {
        boolean scm2 = AutoDownloadUtils.isAutoDownloadOnRightClick(adModel);
        if (actionType == 505) {
            AdClickInfo clickInfo = new AdClickInfo().setAutoDownload(scm2).setClickType(4).setClickScene(1).setTriggerType(1).setX(x).setY(y).setClickArea(clickConfig);
            dispatchClick(clickInfo, false, actionType, clickListener);
            grantRewardOnce();
        } else {
            AdClickInfo clickInfo = new AdClickInfo().setAutoDownload(scm2).setClickType(4).setClickScene(1).setTriggerType(1).setX(x).setY(y).setClickArea(clickConfig);
            handleButtonClick(clickInfo);
        }
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdClick();
        }

    }

    /**
     * Close dialog button click. Code 503 goes through the intercepting path with scene 1 and
     * grants the reward; other codes use scene 2 and trigger type 2 on the direct path.
     */
    public void handleClickEvent(int x, int y, int actionType, AdModel adModel, ClickArea.ClickConfig clickConfig) {
        boolean scm = AutoDownloadUtils.isAutoDownloadOnButton(adModel);
        if (actionType == 503) {
            AdClickInfo clickInfo = new AdClickInfo().setX(x).setY(y).setClickType(4).setClickScene(1).setTriggerType(1).setClickArea(clickConfig).setAutoDownload(scm);
            dispatchClick(clickInfo, false, actionType, clickListener);
            grantRewardOnce();
        } else {
            AdClickInfo clickInfo = new AdClickInfo().setX(x).setY(y).setClickType(4).setClickScene(2).setTriggerType(2).setClickArea(clickConfig).setAutoDownload(scm);
            handleButtonClick(clickInfo);
        }
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdClick();
        }

    }

    @Override
    public void bindAd(AdModel d2, BackUrlInfo e, String b2, int g, int i) {
        // 设置数据绑定
        adData = d2;
        backUrlInfo = e;
        sourceAppend = b2;
        adToken = d2.getToken();
        adPosition = g;
        isCoverMode = AdDataUtils.isQuickVerify(d2);

        if (d2 != null) {
            if (d2.getDetails() != null && context != null) {
                // Style 1 with any dialog type other than 1 uses the cover dialog built from the
                // dialog config; everything else uses the button dialog.
                if (d2.getDetails().getStyle() == 1 && d2.getDetails().getDialogType() != 1) {
                    adView = new CoverActionDialog(context, d2.getDetails().getDialogConfig());
                } else {
                    adView = new ButtonActionDialog(context);
                }
                isMuted = d2.getDetails().isMuted();
            }

            if (adView != null) {
                adView.setAd(d2);
            }
        }

        disableProcessing();
        AdDetails details = d2.getDetails();
        if (details != null) {
            // Bit 3 of the flags turns on smart mode for back presses.
            isSmartMode = PackageUtils.getBit(details.getFlags(), 3) == 1;
            progressThreshold = details.getProgressThreshold(); // 设置播放百分比
            checkInterval = details.getCheckInterval();
            details.getSkipSeconds();
            rewardSeconds = details.getRewardSeconds();
            delaySeconds = details.getCloseDelay();
            isSkipEnabled = details.isSkipEnabled();
            playStage = details.getPlayStage();
            // The details' mute flag is read again here, so it overrides the value set above.
            isMuted = details.isMuted();
        }
        rewardController.setAdInfo(d2, b2, e, g, i);
        // bindAd passes null params, so the sourceAppend from this call is kept.
        bindVideoViews(d2, null, context);
        rewardController.setMuted(isCoverMode);
        rewardController.setVideoEnabled(isTemplate45);
        rewardController.setVideoPlaying(isMuted);
        if (videoView != null) {
            videoView.setMuted(isMuted);
        }
        rewardController.setListener(new WebCallback() {
            // Makes sure the end card load failure is reported once per bind.
            private boolean reported = false;

            @Override
            public void onLoadFailed(String message) {
                // In template 45 a failure only clears isLandingClicked; otherwise isPaused is
                // set, which changes how switchToEndCard reveals the click area.
                if (isTemplate45) {
                    isLandingClicked = false;
                } else {
                    isPaused = true;
                    if (!this.reported) {
                        AdReporter3.reportEvent(adData, Base64DecryptUtils.decrypt(new byte[]{}, 68), b2, "");
                        this.reported = true;
                    }

                }


            }

            @Override
            public void onLoadFinished() {
                isLandingClicked = true;
                isCloseable = true;
            }

            @Override
            public void onClick(int actionType, boolean isNative, ClickArea.ClickConfig clickConfig) {
                if (isTemplate45) {
                    AdClickInfo clickInfo = new AdClickInfo().setRawX(-999).setRawY(-999).setX(-999).setY(-999).setShakeX(0.0).setShakeY(0.0).setClickType(6).setTriggerType(1).setClickArea(clickConfig);
                    reportAdClick(clickInfo, false, "", -1);
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onAdClick();
                    }
                }
            }

            @Override
            public void onClose() {
            }

        });

        rewardController.showVideo();

    }

    /**
     * Finds each named child in the container's virtual tree and binds it. Registration for
     * events, adding the view and starting playback happen only when the container is an
     * IContainer and has a VafContext.
     */
    private void bindVideoViews(AdModel adModel, AdParams params, Context context) {
        if (params != null) {
            sourceAppend = params.getSourceAppend();
        }

        if (params != null) {
            params.getVideoPolicy();
        }

        View view = adContainer.getView();
        if (view instanceof IContainer) {
            ViewBase vv = ((IContainer) view).getVirtualView();
            if (vv != null) {
                // The template end view starts in state 1 and is swapped for the controller's end
                // card later.
                endCardView = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 204));
                if (endCardView != null) {
                    endCardView.setVisibility(1);
                }
                rewardController.findViews(RewardVideoView.this, vv);

                ViewBase view1 = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 223));
                if (view1 instanceof VideoView) {
                    videoView = (VideoView) view1;
                    // Configures the player from the ad's video data; playVideo repeats these
                    // settings once a video URL is present.
                    videoView.setFullScreen(true);
                    AdImage img = adModel.getVideo();
                    if (img != null) {
                        videoView.setCoverUrl(img.getCoverUrl());
                        videoView.setVideoDuration(img.getDuration());
                    }
                    videoView.setMaterialId(adModel.getMaterialId());
                    videoView.setRequestId(adModel.getRequestId());
                    if (!isSkipEnabled) {
                        videoView.setSkipEnabled(false);
                    }
                    videoView.setControllerEnabled(true);
                    videoView.setMuted(isMuted);
                }
                boolean hasMute = false;
                // The mute button is kept only for material type 4; for any other type it is set
                // to state 2.
                if (MaterialTypeUtils.getMaterialType(adModel) == 4) {
                    hasMute = true;
                }
                ViewBase muteView = vv.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 12));
                if (muteView instanceof StateImageView) {
                    muteButton = (StateImageView) muteView;
                    if (hasMute) {
                        String oneImagPsth = muteButton.getFirstImage();
                        String twomagPath = muteButton.getSecondImage();
                        // If the template does not supply both state images, both are replaced by
                        // built-in resource images, and the bitmaps are applied only when both
                        // load.
                        if (com.vivo.advv.TextUtils.isEmpty(oneImagPsth) || com.vivo.advv.TextUtils.isEmpty(twomagPath)) {
                            oneImagPsth = HexDecryptUtils.decrypt(new byte[]{}, 204);
                            twomagPath = Base64DecryptUtils.decrypt(new byte[]{}, 45);
                        }
                        Bitmap unmuteBap = ResourceUtils.getBitmap(context, oneImagPsth);
                        Bitmap muteBap = ResourceUtils.getBitmap(context, twomagPath);
                        if (unmuteBap != null && muteBap != null) {
                            muteButton.setStateBitmaps(new Bitmap[]{unmuteBap, muteBap});
                        }
                        if (isMuted) {
                            muteButton.showMuted();
                        } else {
                            muteButton.showUnmuted();
                        }
                    } else {
                        muteView.setVisibility(2);
                    }
                }

                bindTitleAndIcon(vv, adModel, context);
                bindCountdownViews(vv);
                bindInfoTexts(vv, adModel);
                bindRatingViews(vv, adModel, context);

                rewardController.bindAdInfo(context);

                ViewBase infoText = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 196));
                if (infoText instanceof RichTextView) {
                    infoView = (RichTextView) infoText;
                    infoView.bindAd(adModel);
                }
                rewardController.notifyActionClicked();

                ViewBase bar = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 238));
                if (bar instanceof InteractiveAnimView) {
                    bottomBar = (InteractiveAnimView) bar;
                    // The bottom bar's material path becomes the pageId sent with every click and
                    // exposure report.
                    pageId = bottomBar.getMaterialPath();
                    bottomBar.setClickListener(this);

                    ViewBase container = vv.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 188));
                    bottomBar.bind(adData, container);
                }
            }

            if (adContainer != null) {
                VafContext vafContext = adContainer.getVafContext();
                if (vafContext != null) {
                    // Registers for event type 0 so template taps reach process().
                    vafContext.getEventManager().register(0, this);
                    addView(view);
                    playVideo(adModel);
                }
            }

        }
    }

    /**
     * Starts playback only when the ad has a non-empty video URL and a video view was bound,
     * attaching videoCallback before start so no early callback is missed.
     */
    private void playVideo(AdModel adModel) {
        AdImage adImage = adModel.getVideo();
        deepLink = "";
        if (adImage != null) {
            deepLink = adImage.getVideoUrl();
            VideoView video = videoView;
            if (!TextUtils.isEmpty(deepLink) && video != null) {
                video.setCoverUrl(adImage.getCoverUrl());
                video.setVideoDuration(adImage.getDuration());
                video.setMaterialId(adModel.getMaterialId());
                video.setRequestId(adModel.getRequestId());
                video.setMuted(isMuted);
                video.setVideoCallback(videoCallback);
                video.resume();
                video.startPlay();
            }
        }
        // Any ad that is not style 9 with a video URL falls back to stage 0, the start-time show
        // path.
        if (adModel.getAdStyle() != 9 || TextUtils.isEmpty(deepLink)) {
            playStage = 0;
        }
    }

    /**
     * Ends playback. Without an end URL, the video is released and the screen goes to the end card
     * in cover mode, to the landing page plus a close for direct-open ads, or to the controller's
     * default end card otherwise; with an end URL, that URL is opened and the ad closes.
     */
    private void handleCardClick(AdModel adModel) {
        if (bottomBar != null) {
            bottomBar.release();
        }
        // Marking the view closed first stops showTipIfAllowed from showing tips once playback has
        // ended.
        isClosed = true;
        if (TextUtils.isEmpty(adModel.getEndUrl())) {
            releaseVideoView();
            if (isCoverMode) {
                switchToEndCard(true, 2);
            } else if (adModel.isDirectOpen()) {
                openLandingPage(true, 2);
                closeByReason(true);
            } else {
                if (endCardView != null) {
                    endCardView.setVisibility(2);
                }
                rewardController.showDefaultEndCard();
                AdReporter3.reportEvent(adModel, HexDecryptUtils.decrypt(new byte[]{}, 220), sourceAppend, "");
            }
        } else {
            releaseVideoView();
            PackageUtils.openAdUrl(getContext(), adModel, false, false, backUrlInfo, sourceAppend, -1, 1, adPosition, false, "", -1, false);
            closeAd();
        }
    }

    /**
     * Binds the title, icon and cover image from the title layout; with no cached icon, a
     * shortened app name is put in front of the title.
     */
    private void bindTitleAndIcon(ViewBase vv, AdModel ad, Context context) {
        ViewBase layoutTitle = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 116));
        if (layoutTitle != null) {
            ViewBase tv = layoutTitle.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 137));
            if (tv instanceof NativeText) {
                titleText = (NativeText) tv;
            }
            tv = layoutTitle.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 206));
            if (tv instanceof NativeImage) {
                thumbImage = (NativeImage) tv;
            }

        }
        String appName = ad.getAppName();
        String title = ad.getTitle();
        if (title == null) title = "";
        Bitmap iconBrm = DiskCache.getInstance().getBitmap(ad.getIconUrl());
        // 无图标时在标题前拼接截断后的应用名
        if (iconBrm == null && !TextUtils.isEmpty(appName)) {
            // Example: a non-Chinese name of 18 characters is cut to 8, a Chinese name to 4, and
            // shorter names are kept whole.
            int length = DeviceUtil2.isChinese(appName) ? 4 : 8;
            if (appName.length() > length) {
                appName = appName.substring(0, length);
            }
            title = appName + title;
        }
        ViewBase nv = null;
        setTitleBitmap(title, iconBrm);
        if (layoutTitle != null) {
            nv = layoutTitle.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 241));
        }
        if (nv instanceof NativeImage) {
            coverImage = (NativeImage) nv;
            // Only an empty cover source gets the built-in drawable, so a template-provided image
            // is kept.
            if (com.vivo.advv.TextUtils.isEmpty(coverImage.getSrc())) {
                ((NativeImage) nv).setImageDrawable(ResourceUtils.getDrawable(context, Base64DecryptUtils.decrypt(new byte[]{}, 127)),true);
            }
        }

        // The end card gets the same combined title and icon as the playback screen.
        rewardController.setCoverAndText(title, iconBrm);

    }

    /**
     * Shows the icon when there is one and sets the thumbnail to state 2 otherwise; an empty title
     * leaves the template text as it is.
     */
    public void setTitleBitmap(String title, Bitmap icon) {
        if (icon != null) {
            if (thumbImage != null) {
                thumbImage.setBitmap(icon);
            }
        } else {
            if (thumbImage != null) {
                thumbImage.setVisibility(2);
            }
        }
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * With app details, the rating, category and icon views are filled; each text is set only if
     * the template left it empty. Without details, all five related views are set to state 2.
     */
    private void bindRatingViews(ViewBase vv, AdModel adData, Context context) {
        AdDetail adDetails = adData.getAppDetail();
        ViewBase ratingView = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 93));
        ViewBase ratingTv = vv.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 186));
        ViewBase grade = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 44));
        ViewBase typeTv = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 209));
        ViewBase appIcon = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 112));
        if (adDetails != null) {
            float rating = 5.0f;
            // 评分限制在4到5之间
            float score = 4.0f;
            if (adDetails != null) {
                score = adDetails.getScore();
            }
            // The score is clamped to 4 to 5. Example: 3.2 becomes 4, 4.6 stays 4.6, and 6 becomes
            // 5.
            if (score < 4) {
                score = 4;
            }
            if (score > 5) {
                score = 5;
            }
            rating = score;
            if (ratingView instanceof RatingView) {
                RatingView ratingGroup = (RatingView) ratingView;
                ratingGroup.setRating(rating);
            }

            if (ratingTv instanceof NativeText) {
                NativeText rt = (NativeText) ratingTv;
                if (com.vivo.advv.TextUtils.isEmpty(rt.getText())) {
                    rt.setText(String.valueOf(rating));
                }
            }

            if (typeTv instanceof NativeText) {
                NativeText tt = (NativeText) typeTv;
                if (com.vivo.advv.TextUtils.isEmpty(tt.getText())) {
                    String type = adDetails.getCategory();
                    if (!com.vivo.advv.TextUtils.isEmpty(type)) {
                        tt.setText(type + Base64DecryptUtils.decrypt(new byte[]{}, 86));
                    }
                }
            }

            if (appIcon instanceof NativeImage) {
                NativeImage iconView = (NativeImage) appIcon;
                if (com.vivo.advv.TextUtils.isEmpty(iconView.getSrc())) {
                    iconView.setImageDrawable(ResourceUtils.getDrawable(context, Base64DecryptUtils.decrypt(new byte[]{}, 106)), true);
                }
            }
        } else {
            if (ratingView != null) {
                ratingView.setVisibility(2);
            }

            if (ratingTv != null) {
                ratingTv.setVisibility(2);
            }

            if (grade != null) {
                grade.setVisibility(2);
            }

            if (typeTv != null) {
                typeTv.setVisibility(2);
            }


            if (appIcon != null) {
                appIcon.setVisibility(2);
            }

        }

    }

    /**
     * For non-download ads all six info views are set to state 2. For download ads each empty text
     * view is filled from the app details, so template text takes precedence.
     */
    private void bindInfoTexts(ViewBase vv, AdModel adData) {
        ViewBase appInfo = vv.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 184));
        ViewBase versionInfo = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 23));
        ViewBase sizeInfo = vv.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 81));
        ViewBase permissInfo = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 99));
        ViewBase privacyInfo = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 230));
        ViewBase deveInfo = vv.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 195));


        if (!AdTypeUtils.isDownloadAd(adData)) {
            if (appInfo != null) {
                appInfo.setVisibility(2);
            }

            if (versionInfo != null) {
                versionInfo.setVisibility(2);
            }

            if (sizeInfo != null) {
                sizeInfo.setVisibility(2);
            }

            if (permissInfo != null) {
                permissInfo.setVisibility(2);
            }

            if (privacyInfo != null) {
                privacyInfo.setVisibility(2);
            }
            if (deveInfo != null) {
                deveInfo.setVisibility(2);
            }
        } else {
            AdDetail details = adData.getAppDetail();
            if (appInfo instanceof NativeText) {
                NativeText nt = (NativeText) appInfo;
                if (com.vivo.advv.TextUtils.isEmpty(nt.getText())) {
                    nt.setText(details.getAppName());
                }
            }
            if (versionInfo instanceof NativeText) {
                NativeText vt = (NativeText) versionInfo;
                if (com.vivo.advv.TextUtils.isEmpty(vt.getText())) {
                    vt.setText(HexDecryptUtils.decrypt(new byte[]{}, 96) + details.getVersionName());
                }
            }
            if (sizeInfo instanceof NativeText) {
                NativeText st = (NativeText) sizeInfo;
                if (com.vivo.advv.TextUtils.isEmpty(st.getText())) {
                    // Size in bytes divided by 1024 with integer division. Example: 52428800 gives
                    // 51200 before the fixed suffix.
                    st.setText(details.getSize() / 1024L + Base64DecryptUtils.decrypt(new byte[]{}, 176));
                }
            }
            if (permissInfo instanceof NativeText) {
                NativeText pt = (NativeText) permissInfo;
                if (com.vivo.advv.TextUtils.isEmpty(pt.getText())) {
                    pt.setText(HexDecryptUtils.decrypt(new byte[]{}, 26));
                }
            }
            if (privacyInfo instanceof NativeText) {
                NativeText pt = (NativeText) privacyInfo;
                if (com.vivo.advv.TextUtils.isEmpty(pt.getText())) {
                    pt.setText(HexDecryptUtils.decrypt(new byte[]{}, 52));
                }
            }
            if (deveInfo instanceof NativeText) {
                NativeText dt = (NativeText) deveInfo;
                if (com.vivo.advv.TextUtils.isEmpty(dt.getText())) {
                    dt.setText(details.getDeveloper());
                }
            }
        }
    }

    /**
     * Binds the skip text, divider and countdown views, all starting in state 2; the progress
     * callbacks and updateCountdownVisibility make them appear later.
     */
    private void bindCountdownViews(ViewBase vv) {
        ViewBase cdView0 = vv.findViewBaseByName(Base64DecryptUtils.decrypt(new byte[]{}, 106));
        if (cdView0 instanceof NativeText) {
            cdView0.setVisibility(2);
            skipText = (NativeText) cdView0;
            // The skip text gets a built-in label only when the template gives none.
            if (com.vivo.advv.TextUtils.isEmpty(skipText.getText())) {
                skipText.setText(HexDecryptUtils.decrypt(new byte[]{}, 78));
            }
        }

        cdView0 = vv.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 21));
        if (cdView0 instanceof NativeLine) {
            cdView0.setVisibility(2);
            divider = (NativeLine) cdView0;
        }

        cdView0 = vv.findViewBaseByName(HexDecryptUtils.decrypt(new byte[]{}, 111));
        if (cdView0 instanceof NativeText) {
            cdView0.setVisibility(2);
            countdownText = (NativeText) cdView0;
        }

    }

    private void showFeedbackDialogUnused() {
    }

    public void showStatus(String msg) {
        if (statusView != null) {
            statusView.show(msg);
        }
    }

    public void hideStatus() {
        if (statusView != null) {
            statusView.hide();
        }

    }

    /**
     * Releases the player without dropping the reference, so later calls still read positions from
     * it. It also hides the tip, makes the view clickable again and stops the exposure timer;
     * shutdown failures are ignored.
     */
    public void stopAd() {
        isClickable = true;
        hideStatus();
        if (videoView != null) {
            videoView.release();
        }
        try {
            if (timer != null) {
                timer.shutdown();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the player reference after releasing it, so later position and duration reads fall
     * back to currentPosition and duration.
     */
    public void releaseVideoView() {
        if (videoView != null) {
            videoView.release();
            videoView.setVisibility(2);
            videoView = null;
        }
    }

    /**
     * Shows the remaining seconds between two fixed text pieces and ignores negative input.
     * Example: total 15 with 6 elapsed shows 9.
     */
    public void setCountdownText(long totalSeconds, long elapsedSeconds) {
        if (totalSeconds < 0 || elapsedSeconds < 0) return;
        if (countdownText != null) {
            if (countdownText.getVisibility() != 1) {
                countdownText.setVisibility(1);
            }

            long remaining = totalSeconds - elapsedSeconds;
            countdownText.setText(Base64DecryptUtils.decrypt(new byte[]{}, 194) + remaining + Base64DecryptUtils.decrypt(new byte[]{}, 37));
        }
    }

    /**
     * Example: a 12000 ms video with rewardSeconds 30 gives 12; a 45000 ms video gives 30.
     */
    private void updateCountdown() {
        if (videoView != null) {
            countdownSeconds = Math.min(videoView.getDuration() / 1000, rewardSeconds);
        }

    }

    @Override
    public void destroy() {
        double cx = 0;
        double cy = 0;
        double rate = 0;
        if (bottomBar != null) {
            cx = bottomBar.getOffsetX();
            cy = bottomBar.getOffsetY();
            rate = bottomBar.getRatio();
        }

        AdReporter3.reportInteraction(adData, sourceAppend, cx, cy, rate);
        stopAd();
        AdTaskManager.getInstance().cancel(startTime);
        rewardController.destroy();

        if (adContainer != null) {
            adContainer.destroy();
        }
    }

    @Override
    public void showTip() {
        showTipIfAllowed();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
        rewardController.pause();
        rewardController.setVideoPlaying(true);
    }

    @Override
    public void resume() {
        if (isDialogShowing || pausedByUser) return;
        VideoView video = videoView;
        if (resumePending && video != null) {
            resumePending = false;
            video.release();
            video.seekTo(pausePosition);
        }

        if (!rewardController.isContainerShowing()) {
            if (video != null) {
                video.play();
            }
        } else {
            rewardController.resume();
            rewardController.setVideoPlaying(isMuted);
        }
    }

    /**
     * Fires onAdClose and reports the close with the current position, using code 7 for a plain
     * close or code 16 with a reason that depends on whether playback ended without error. It then
     * cancels the scheduled exposure, stops playback and finishes the Activity.
     */
    private void closeByReason(boolean isAdClosed) {
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdClose();
        }
        int position = videoView == null ? 0 : videoView.getCurrentPosition();
        if (!isAdClosed) {
            AdReporter3.reportAdClose(adData, sourceAppend, adToken, 1, position, 7);
        } else {
            String clickType = Base64DecryptUtils.decrypt(new byte[]{}, 180);
            if (reportedEnd && !pausedByUser) {
                clickType = Base64DecryptUtils.decrypt(new byte[]{}, 34);
            }
            AdReporter3.reportAdCloseWithReason(adData, sourceAppend, adToken, -1, position, 16, clickType, -1, null);
        }
        AdTaskManager.getInstance().cancel(startTime);
        stopAd();
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onClick(ViewBase vv, boolean isNativeHandleCallback, String actionType, int rawX, int rawY, int downX, int downY) {
        AdClickInfo clickInfo = new AdClickInfo();
        clickInfo.setRawX(rawX).setRawY(rawY).setX(downX).setY(downY).setClickArea(ClickArea.ClickConfig.TAP);
        handleClickAndReport(null, clickInfo, actionType, pageId, clickListener);
    }

    @Override
    public void onSlide(ViewBase vv, boolean isNativeHandleCallback, String actionType, int clickTimeGap, double point, int rawX, int rawY, int upX, int upY) {
        AdClickInfo clickInfo = new AdClickInfo();
        clickInfo.setRawX(rawX).setRawY(rawY).setX(upX).setY(upY).setClickArea(ClickArea.ClickConfig.SLIDE);
        handleClickAndReport(null, clickInfo, actionType, pageId, clickListener);
    }

    @Override
    public void onWidgetClick(ViewBase vv, AdParams2 params, boolean isNativeHandleCallback) {
        String actionType = ViewParamParser.getActionType(vv);
        AdClickInfo clickInfo = new AdClickInfo();
        clickInfo.setRawX(-999).setRawY(-999).setX(-999).setY(-999).setClickArea(ClickArea.ClickConfig.SLIDE);
        handleClickAndReport(params, clickInfo, actionType, pageId, clickListener);
    }

}
