/*
 * Presents an image ad behind the video-player interface: bindAd loads the first material image
 * into an AdWidget and, once it loads, starts a one-second timer that advances a simulated
 * position until it equals the ad's duration, then reports the play and stops. The timer runs on
 * its own scheduler thread but hands progress and completion work to the main thread through
 * mainHandler. playState moves from playing to paused and back to resumed through pause and
 * resume, which window focus changes also drive, and stop cancels the timer and moves to the reset
 * state.
 */
package com.vivo.mobilead.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdDetails;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AdWidget;
import com.vivo.google.android.exoplayer3.extend.VideoConstant;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.callback.AdWidgetClickListener;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.AdReporter3;
import com.vivo.mobilead.util.image.task.ImageLoader;
import com.vivo.mobilead.util.image.task.callback.ImageLoadCallback2;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoAdPlayer extends BaseVideoPlayer {
    private static final String TAG = PlayerLog.class.getSimpleName();
    /**
     * Seconds; holds 15 until getDuration overwrites it from the ad details.
     */
    private int durationSeconds = 15;
    /**
     * Total display time in milliseconds, set in bindAd; the timer completes only when
     * currentPosition equals it exactly.
     */
    private int durationMs;
    /**
     * Simulated position in milliseconds, written on the main thread and read by the timer thread.
     */
    private int currentPosition;
    private int playableDuration;
    private long lastPosition;
    private AdWidget adWidget;
    // 1 idle, 4 playing, 5 paused, 6 resumed, 10 completed, 11 reset
    private int playState = 1;
    private AdModel adModel; //广告对象
    private ScheduledExecutorService scheduler;
    /**
     * Bound to the main looper, so work posted here runs on the main thread whichever thread posts
     * it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private float touchDownY;
    /**
     * Records on focus loss whether playback was active, so regaining focus resumes only what
     * focus loss paused.
     */
    private boolean resumeOnFocus = true;
    private PlayReportParams reporter;
    private VideoPlayCallback callback;

    public VideoAdPlayer(Context context) {
        super(context);
        VideoConstant.PlayerType playerType = VideoConstant.PlayerType.EXO;
    }

    @Override
    public void setNeedLooper(boolean onScrenn) {

    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getLastCurrentPosition() {
        return (int) lastPosition;
    }

    @Override
    public int getDuration() {
        // With details the result is in milliseconds, e.g. 30 seconds gives 30000; without an ad
        // model the field is returned unscaled, so the first call yields 15.
        if (adModel != null && adModel.getDetails() != null) {
            durationSeconds = adModel.getDetails().getVideoDuration();
            return (durationSeconds) * 1000;
        }
        return durationSeconds;
    }

    public void onPlayStarted() {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    if (callback != null) {
                        callback.onVideoStart();
                    }
                    // Entering the playing state lets pause act; the timer start below returns
                    // early when bindAd already created the scheduler.
                    playState = 4;
                    playerView.setVisibility(GONE);
                    setKeepScreenOn(true);
                    startProgressTimer();
                } catch (Exception e) {
                    LogUtil.logError(Base64DecryptUtils.decrypt(new byte[]{}, 18), "" + e.getMessage());
                }
            }
        });

    }

    public void onPlayCompleted() {
        playState = 10;
        if (callback != null) {
            callback.onVideoCompletion();
        }

        // reporter is created in initView, so that must have run before completion; the play is
        // reported with status 1 and then stop resets the player.
        reporter.playStatus = 1;
        AdReporter3.reportPlay(reporter.adId, reporter.materialId, reporter.pageId, reporter.sessionId, reporter.playStatus, reporter.startTime,
                               reporter.endTime, reporter.extra, null);

        stop();

    }

    /**
     * 启动更新进度条的计时器,不受播放状态影响
     */
    public void startProgressTimer() {
        // Keeps at most one scheduler; stopProgressTimer clears the field so a later call can
        // start a fresh one.
        if (scheduler != null) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new SafeRunnable() {

            @Override
            public void safelyRun() {

                // If the field was cleared while this tick ran, stop() resets the player from the
                // timer thread.
                if (scheduler == null || scheduler.isShutdown()) {
                    VideoAdPlayer.this.stop();
                }
                // Worked case: with durationMs 15000, ticks report 0 to 14000, the position then
                // reaches 15000 and the next tick completes; if bindAd found no details,
                // durationMs is 0 and the first tick completes at once.
                if (currentPosition == durationMs) {
                    mainHandler.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            onPlayCompleted();
                            mainHandler.removeCallbacks(this);
                        }
                    });
                } else {
                    mainHandler.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (callback != null) {
                                // Reports the position before advancing it by one second; the
                                // advance happens only while a callback is set.
                                callback.onVideoProgress(currentPosition, getDuration());
                                currentPosition += 1000;
                            }
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void stopProgressTimer() {
        try {
            if (scheduler != null) {
                // shutdownNow cancels the fixed-rate task; nulling the field lets
                // startProgressTimer create a new scheduler, and any exception is ignored.
                scheduler.shutdownNow();
                scheduler = null;
            }
        } catch (Exception e) {
        }
    }

    private void resetView() {
        try {
            // The reset state is set at once on the calling thread, while the view changes are
            // posted to the main thread.
            playState = 11;
            mainHandler.post(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    playerView.setVisibility(GONE);
                    setKeepScreenOn(false);
                }
            });
        } catch (Exception e) {
            LogUtil.logError(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (resumeOnFocus) {
                resume();
            }
        } else {
            // Captured before pause() so the active state of 4 or 6 is remembered instead of the
            // paused state pause will set.
            resumeOnFocus = isActive();
            pause();
        }
    }

    @Override
    public void setMediaCallback(final VideoPlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnTouchListenerIntercept(final boolean intercept) {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionID = event.getAction();
                // 0 is ACTION_DOWN and 1 is ACTION_UP; the down position is stored so the up event
                // can measure vertical travel.
                if (actionID == 0) {
                    touchDownY = event.getY();
                } else {
                    if (actionID == 1) {
                        float touchUpY = event.getY();
                        if (!intercept) {
                            // When not intercepting, a vertical move of more than 5 dp consumes
                            // the up event so a swipe is not handled as a click; every other event
                            // returns false.
                            if (Math.abs(touchUpY - touchDownY) > DensityUtils.dp2px(getContext(), 5f)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void pause() {

        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // Only the playing (4) and resumed (6) states can pause; other states leave
                    // the player and timer unchanged.
                    if (playState == 4
                        || playState == 6) {
                        if (callback != null) {
                            callback.onVideoPause();
                        }
                        playerView.setVisibility(GONE);
                        playState = 5;
                        setKeepScreenOn(false);
                        stopProgressTimer();
                    }
                } catch (Exception e) {
                    LogUtil.logError(HexDecryptUtils.decrypt(new byte[]{}, 208), "" + e.getMessage());
                }
            }
        });

    }

    @Override
    public void stop() {
        lastPosition = 0;
        stopProgressTimer();
        resetView();
    }

    @Override
    public void resume() {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // Resumes only from the paused state (5) and restarts the one-second timer
                    // from the current position.
                    if (playState == 5) {
                        if (callback != null) {
                            callback.onVideoResume();
                        }
                        playerView.setVisibility(GONE);
                        playState = 6;
                        setKeepScreenOn(true);
                        startProgressTimer();
                    }
                } catch (Exception e) {
                    LogUtil.logError(Base64DecryptUtils.decrypt(new byte[]{}, 181), "" + e.getMessage());
                }
            }
        });

    }

    public boolean isActive() {
        return playState == 4 || playState == 6;
    }

    @Override
    public void initView() {
        adWidget = new AdWidget(getContext());
        adWidget.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        adWidget.setOnADWidgetClickListener(new AdWidgetClickListener() {
            @Override
            public void onAdWidgetClick(View view, AdClickInfo adClickInfo) {
                performClick();
            }
        });
        addView(adWidget);
        setBackgroundColor(Color.BLACK);
        reporter = new PlayReportParams();
        afterInitView();
    }

    @Override
    public void bindAd(AdModel adModel) {
        this.adModel = adModel;
        // adModel must be non-null since its material is read without a check; only the first
        // image URL is used.
        AdMaterial material = adModel.getMaterial();
        String imageUrl = "";
        if (material != null) {
            if (material.getImageUrls() != null && material.getImageUrls().size() > 0) {
                imageUrl = material.getImageUrls().get(0);
            }
        }
        // With no image URL nothing is loaded, so neither onVideoReady nor playback starts.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadCallback2() {
                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    adWidget.setImageBitmap(bitmap);
                    if (callback != null) {
                        callback.onVideoReady();
                    }
                    onPlayStarted();
                    // Runs before the posted work of onPlayStarted, so it creates the scheduler
                    // and the later start call there returns early.
                    startProgressTimer();
                }

                @Override
                public void onLoadFailed(VivoAdError error) {
                    LogUtil.logError(Base64DecryptUtils.decrypt(new byte[]{}, 157), Base64DecryptUtils.decrypt(new byte[]{}, 182) + error.getErrorMsg());
                    if (callback != null) {
                        // Load failures are reported to the callback with error code 40214 and
                        // playback never starts.
                        callback.onVideoError(40214, 0, error.getErrorMsg());
                    }
                }
            });
        }
        AdDetails details = adModel.getDetails();
        if (details != null) {
            durationMs = details.getVideoDuration() * 1000;
            playableDuration = details.getPlayableDuration();
            // Raises playableDuration to at least durationMs; e.g. 5000 against 15000 becomes
            // 15000.
            if (playableDuration < durationMs) {
                playableDuration = durationMs;
            }
        }
    }
}
