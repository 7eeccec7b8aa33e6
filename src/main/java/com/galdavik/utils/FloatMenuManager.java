/*
 * Puts a draggable floating ball on the game's main activity, with a popup menu of actions shown
 * beside it. showFloat checks every 5 seconds for a live activity that matches the configured game
 * activity. It then hands off to showFloatView, which creates the FloatView, builds the
 * PopupWindow, shows that window once invisibly so it gets measured, and later pops it for a first
 * showing. All state is static and shared, including the views, the menu offsets, the cached
 * channel and a queue of Timer tasks that dismiss the menu and hide the ball five seconds after it
 * opens. Menu entries are shown or hidden by channel and config, and icon and text sizes shrink as
 * more entries become visible.
 */
package com.galdavik.utils;

import common.Logger;
import common.MainThreadHandler;
import app.AppEnvironment;
import config.ConfigStore;
import text.TextConverter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.galdavik.views.TipHelper;
import com.adsdk.task.SdkFacade;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FloatMenuManager {
    /**
     * Delay in milliseconds that schedule gives each dismiss task before it closes the menu and
     * hides the ball.
     */
    public static final long POP_WINDOW_DISMISS_TIME = 5000;
    /**
     * Used as FIRST_SHOW_TIME / 2 (1500 ms) to close the invisible measuring show, and as
     * FIRST_SHOW_TIME + 1000 (4000 ms) to delay the first real menu showing.
     */
    public static final long FIRST_SHOW_TIME = 3000;
    public static final long FLOAT_VIEW_HIDDEN_TIME = 1000;
    /**
     * Guards showFloatView so the ball is created at most once per process; it is set only after a
     * content view has been found.
     */
    private static boolean showed = false;

    //悬浮球与弹出菜单的间距
    private static final int mFlotViewSpace = 10;
    /**
     * Ball size in dp, converted in initShowForSize; for example 55 dp at density 2.0 gives 110 px
     * for both width and height.
     */
    public static int mFlotViewSize = 55;
    /**
     * Cache for checkChannel, where 0 means not detected yet; a failed detection returns -1
     * without being stored, so the class probes run again on the next call.
     */
    private static int mCurrentChannel = 0;
    /**
     * Starts at 2, and initPopMenuVisible adds one for each optional entry it makes visible;
     * adjustMenuViewSize picks the icon and text size tier from the total.
     */
    private static int mVisibleCnt = 2;
    /**
     * Shared by the popup code, the click and touch handlers and the Timer tasks; every one of
     * them assumes showFloatView has already created it.
     */
    private static FloatView mFloatView;
    private static PopupWindow mUnionPopWindow;
    /**
     * Pending auto-dismiss tasks; clearPopWindowDismissQeque cancels them all so that a click can
     * restart the five-second countdown instead of racing an older task.
     */
    private static ConcurrentLinkedQueue<TimerTask> mPopWindowDismissQeque = new ConcurrentLinkedQueue<>();
    /**
     * A single Timer thread runs every dismiss task, so those tasks fire off the main thread.
     */
    private static Timer mTimer = new Timer();

    private static View mContentView;
    private static View mUnionDialogView;
    private static View mBtnMoreGame; //additional game
    private static View mBtnEmail;  //go to email us page
    private static View mBtnMusic;
    private static View mBtnAgreement;
    private static View mBtnPrivacy;
    private static View mBtnNotice;

    private static android.widget.TextView mAgreeTxt;
    private static android.widget.TextView mEmailTxt;
    private static android.widget.TextView mMoreGameTxt;
    private static android.widget.TextView mPrivacyTxt;
    private static android.widget.TextView mMusicTxt;
    private static android.widget.TextView mNotiveTxt;

    private static android.widget.ImageView mAgreeImg;
    private static android.widget.ImageView mEmailImg;
    private static android.widget.ImageView mMoreGameImg;
    private static android.widget.ImageView mPrivacyImg;
    private static android.widget.ImageView mMusicImg;
    private static android.widget.ImageView mNotiveImg;

    private static int mFloatXOff;//X轴弹出窗口位置相对位置偏移
    private static int mFloatYOff;//Y轴弹出窗口位置相对位置偏移
    /**
     * Counts calls to showFloat, which stops retrying once this reaches MAX_INIT_TIMES.
     */
    private static int mInitTimes = 0;
    private static final String TAG = HexDecryptUtils.decrypt(new byte[]{}, 106);

    //============================================== Dialog View ==================================//
    private static void initPopWindow() {
        // Builds the menu window and must run after mFloatView exists, because the posted offset
        // calculation, the touch interceptor and firstShow all read it. The window is created
        // non-focusable so the game keeps input focus, and it is made outside-touchable so that
        // taps elsewhere reach the interceptor as ACTION_OUTSIDE.
        Context context = AppEnvironment.getInstance().getContext();
        int layoutId = ResourceLookup.getLayoutId(context,
                Base64DecryptUtils.decrypt(new byte[]{}, 252));
        mUnionDialogView = LayoutInflater.from(context).inflate(layoutId, null, false);
        initView(mUnionDialogView);
        mUnionPopWindow = new PopupWindow(mUnionDialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mUnionPopWindow.setOutsideTouchable(true); //加此属性，即点击弹窗,弹窗以外本身应该失去焦点
        mUnionPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mUnionPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Posting on the not-yet-attached view defers initDefaultXy until the view is attached by
        // the first (invisible) show, so it sees measured sizes instead of zero.
        mUnionDialogView.post(new Runnable() {
            @Override
            public void run() {
                initDefaultXy();
            }
        });
        mUnionPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                int action = event.getAction();
                // Non-outside events return false, so the popup still handles touches on its own
                // buttons normally.
                if (action != MotionEvent.ACTION_OUTSIDE) {
                    return result;
                }

                Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 237),
                        HexDecryptUtils.decrypt(new byte[]{}, 225));
                // Returning true consumes the outside touch.
                result = true;
                // The dismissal waits 200 ms and re-checks state, because a click listener, timer
                // task or drag may already have closed the menu or hidden the ball in the
                // meantime.
                MainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 149),
                                Base64DecryptUtils.decrypt(new byte[]{}, 194));
                        if (mFloatView.isHidden() || !mUnionPopWindow.isShowing()) {
                            return;
                        }

                        dismissPopWindow();
                        // After an outside tap the ball hides with a 50 ms argument, much shorter
                        // than the 1000 used after a timeout or a second click.
                        mFloatView.hiddenFloat2(50);
                    }
                }, 200);
                return result;
            }
        });
        // Queued last so that the first real showing happens after the window and its
        // outside-touch handling are fully set up.
        firstShow();
    }

    /**
     * 初始化控件
     * @param mRootView
     */
    private static void initView(View mRootView) {
        // Resolves every view id by resource name at runtime through ResourceLookup instead of
        // compiled R constants, binds the views to the static fields, sets visibility and sizes,
        // then attaches the click actions. Most entries close the menu before acting; the music
        // entry instead keeps it open so the switched label and icon can be seen.
        int mBtnAgreementId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 161));
        int mBtnEmailId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                Base64DecryptUtils.decrypt(new byte[]{}, 241));
        int mBtnMoreGameId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 104));
        int mBtnPrivacyId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 6));
        int mBtnMusicId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                Base64DecryptUtils.decrypt(new byte[]{}, 41));
        int mMusicImgId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 15));
        int mBtnNotiveId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                Base64DecryptUtils.decrypt(new byte[]{}, 224));

        int mAgreeImgId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 99));
        int mPrivacyImgId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 92));
        int mEmailImgId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                Base64DecryptUtils.decrypt(new byte[]{}, 123));
        int mMoreGameImgId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 205));
        int mNotiveImgId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 44));

        int mAgreeTxtId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                Base64DecryptUtils.decrypt(new byte[]{}, 147));
        int mPrivacyTxtId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 233));
        int mEmailTxtId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 149));
        int mMoreGameTxtId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 252));
        int mNotiveTxtId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                Base64DecryptUtils.decrypt(new byte[]{}, 47));
        int mMusicTxtId = ResourceLookup.getId(AppEnvironment.getInstance().getContext(),
                HexDecryptUtils.decrypt(new byte[]{}, 106));

        mBtnAgreement = mRootView.findViewById(mBtnAgreementId); //用户协议
        mBtnEmail = mRootView.findViewById(mBtnEmailId); //邮箱显示
        mBtnMoreGame = mRootView.findViewById(mBtnMoreGameId);
        mBtnPrivacy = mRootView.findViewById(mBtnPrivacyId);
        mBtnMusic = mRootView.findViewById(mBtnMusicId);
        mBtnNotice = mRootView.findViewById(mBtnNotiveId);

        mMusicImg = mRootView.findViewById(mMusicImgId);
        mAgreeImg = mRootView.findViewById(mAgreeImgId);
        mPrivacyImg = mRootView.findViewById(mPrivacyImgId);
        mEmailImg = mRootView.findViewById(mEmailImgId);
        mMoreGameImg = mRootView.findViewById(mMoreGameImgId);
        mNotiveImg = mRootView.findViewById(mNotiveImgId);

        mAgreeTxt = mRootView.findViewById(mAgreeTxtId);
        mPrivacyTxt = mRootView.findViewById(mPrivacyTxtId);
        mEmailTxt = mRootView.findViewById(mEmailTxtId);
        mMoreGameTxt = mRootView.findViewById(mMoreGameTxtId);
        mNotiveTxt = mRootView.findViewById(mNotiveTxtId);
        mMusicTxt = mRootView.findViewById(mMusicTxtId);

        // Order matters: visibility must be settled first so that mVisibleCnt is final when
        // adjustMenuViewSize reads it.
        initPopMenuVisible();
        adjustMenuViewSize();

        mBtnAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatMenuManager.dismissPopWindow();
                SdkFacade.getInstance().openUserAgreement();
            }
        });

        mBtnMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any pending dismiss and schedules a new one, giving the menu another
                // full five seconds after each music toggle.
                clearPopWindowDismissQeque();
                schedule();

                // The callback receives the new switch state and swaps the label text and icon
                // drawable to match.
                MusicSettings.openMusicSw(new MusicSettings.MusicSwitchListener() {
                    @Override
                    public void onMusic(boolean on) {
                        if (on) {
                            mMusicTxt.setText(HexDecryptUtils.decrypt(new byte[]{}, 233));
                            mMusicImg.setImageResource(ResourceLookup.getDrawableId(AppEnvironment.getInstance().getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 229)));
                        } else {
                            mMusicTxt.setText(HexDecryptUtils.decrypt(new byte[]{}, 223));
                            mMusicImg.setImageResource(ResourceLookup.getDrawableId(AppEnvironment.getInstance().getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 4)));
                        }
                    }
                });
            }
        });

        mBtnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatMenuManager.dismissPopWindow();

                String gmail = SdkFacade.getInstance().getConfigVigameValue(Base64DecryptUtils.decrypt(new byte[]{}, 166));
                String saasGmail = SdkFacade.getInstance().getConfigVigameValue(Base64DecryptUtils.decrypt(new byte[]{}, 137));
                // The second config value wins whenever it is non-empty. For example, a first
                // value "a" with an empty second stays "a", while a non-empty second value
                // replaces "a".
                gmail = TextUtils.isEmpty(saasGmail) ? gmail : saasGmail;
                // If both config values are empty, a built-in fallback address is shown, so the
                // tip never displays an empty string.
                gmail = TextUtils.isEmpty(gmail) ? Base64DecryptUtils.decrypt(new byte[]{}, 42) : gmail;

                // Shown on the activity that is current at click time, not on the activity the
                // ball was attached to.
                new TipHelper(AppEnvironment.getInstance().getCurrentActivity()).showTip2(Base64DecryptUtils.decrypt(new byte[]{}, 68), gmail);
            }
        });
        mBtnMoreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatMenuManager.dismissPopWindow();
                SdkFacade.getInstance().openMoreGame();
            }
        });
        mBtnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatMenuManager.dismissPopWindow();
                SdkFacade.getInstance().openPrivacyPolicy();
            }
        });

        mBtnNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatMenuManager.dismissPopWindow();
                // The notice dialog is built fresh on each click; see showNoticeDialog.
                showNoticeDialog(AppEnvironment.getInstance().getCurrentActivity());
            }
        });
    }

    /**
     * Decides which optional entries appear. Email shows for channel 1001 or 1002, or when its
     * config value is non-empty. More games shows only for 1001, music shows when openBgMusic
     * returns true, and notice shows when isShowNotice does. For example, channel 1002 with music
     * on and notice off gives 2 + 1 + 1 = 4 visible entries.
     */
    private static void initPopMenuVisible() {
        // checkChannel returns -1 when no probe class is found, which leaves email to the config
        // check and hides more games.
        int channel = checkChannel();
        String gMail = SdkFacade.getInstance().getConfigVigameValue(Base64DecryptUtils.decrypt(new byte[]{}, 87));
        if (channel == 1001 || channel == 1002 || !TextUtils.isEmpty(gMail)) {
            mBtnEmail.setVisibility(View.VISIBLE);
            ++mVisibleCnt;
        }
        if (channel == 1001) {
            mBtnMoreGame.setVisibility(View.VISIBLE);
            ++mVisibleCnt;
        }
        if (MusicSettings.openBgMusic()) {
            ++mVisibleCnt;
            mBtnMusic.setVisibility(View.VISIBLE);
        }
        if (isShowNotice()) {
            ++mVisibleCnt;
            mBtnNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks one of three tiers from mVisibleCnt: 2 or 3 entries get 25 dp icons and 12 sp text,
     * exactly 4 get 22 dp and 10 sp, and 5 or more get 18 dp and 7 sp. For example, 4 entries at
     * density 3.0 give icons of 66 px.
     */
    private static void adjustMenuViewSize() {
        int viewSize = dip2px(AppEnvironment.getInstance().getContext(), 25.0f);
        int textSize = 12;
        if (mVisibleCnt >= 5) {
            viewSize = dip2px(AppEnvironment.getInstance().getContext(), 18.0f);
            textSize = 7;
        } else if (mVisibleCnt >= 4) {
            viewSize = dip2px(AppEnvironment.getInstance().getContext(), 22.0f);
            textSize = 10;
        }

        // Each icon keeps the layout params inflated from XML, with only width and height
        // overwritten; setLayoutParams is called so the change triggers a relayout.
        ViewGroup.LayoutParams params = mMusicImg.getLayoutParams();
        params.width = viewSize;
        params.height = viewSize;
        mMusicImg.setLayoutParams(params);

        params = mAgreeImg.getLayoutParams();
        params.width = viewSize;
        params.height = viewSize;
        mAgreeImg.setLayoutParams(params);

        params = mPrivacyImg.getLayoutParams();
        params.width = viewSize;
        params.height = viewSize;
        mPrivacyImg.setLayoutParams(params);

        params = mEmailImg.getLayoutParams();
        params.width = viewSize;
        params.height = viewSize;
        mEmailImg.setLayoutParams(params);

        params = mMoreGameImg.getLayoutParams();
        params.width = viewSize;
        params.height = viewSize;
        mMoreGameImg.setLayoutParams(params);

        params = mNotiveImg.getLayoutParams();
        params.width = viewSize;
        params.height = viewSize;
        mNotiveImg.setLayoutParams(params);

        // setTextSize with a bare float is in scaled pixels, so the tier numbers scale with the
        // user's font setting.
        mAgreeTxt.setTextSize(textSize);
        mPrivacyTxt.setTextSize(textSize);
        mEmailTxt.setTextSize(textSize);
        mMoreGameTxt.setTextSize(textSize);
        mNotiveTxt.setTextSize(textSize);
        mMusicTxt.setTextSize(textSize);
    }

    /**
     * 渠道检测
     */
    private static int checkChannel() {
        // Probes for classes in a fixed order and takes the first one found, so 1001 wins over
        // 1002 when both are present; the result is cached in mCurrentChannel.
        if (mCurrentChannel > 0) {
            return mCurrentChannel;
        }

        if (checkClass(Base64DecryptUtils.decrypt(new byte[]{}, 166))) {
            mCurrentChannel = 1001;
            return mCurrentChannel;
        }

        if (checkClass(HexDecryptUtils.decrypt(new byte[]{}, 31))) {
            mCurrentChannel = 1002;
            return mCurrentChannel;
        }

        if (checkClass(Base64DecryptUtils.decrypt(new byte[]{}, 77))) {
            mCurrentChannel = 1003;
            return mCurrentChannel;
        }

        if (checkClass(HexDecryptUtils.decrypt(new byte[]{}, 200))) {
            mCurrentChannel = 1004;
            return mCurrentChannel;
        }

        if (checkClass(HexDecryptUtils.decrypt(new byte[]{}, 203))) {
            mCurrentChannel = 1005;
            return mCurrentChannel;
        }

        return -1;
    }

    /**
     * Class.forName also initializes the class it finds, running its static initializers. Any
     * Throwable, including linkage and initializer errors as well as ClassNotFoundException,
     * counts as absent.
     */
    private static boolean checkClass(String clazzName) {
        try {
            Class.forName(clazzName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example 25 dp at density 1.5
     * gives 37.5 + 0.5 = 38 px.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getPopMenuWidth() {
        // Returns 0 until the menu view has been laid out at least once.
        return mUnionDialogView.getWidth();
    }

    public static int getPopMenuHeight() {
        return mUnionDialogView.getHeight();
    }

    private static void initDefaultXy() {
        // A ball on the right edge puts the menu to its left, at minus (menu width + 10 px); a
        // ball on the left puts it to the right, at 10 px + ball width.
        if (mFloatView.isRightFloat()) {
            Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 116), HexDecryptUtils.decrypt(new byte[]{}, 120));
            mFloatXOff = -(mUnionDialogView.getWidth() + mFlotViewSpace);
        } else {
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 23),
                    HexDecryptUtils.decrypt(new byte[]{}, 221));
            mFloatXOff = mFlotViewSpace + mFloatView.mWidth;
        }
        // showAsDropDown anchors just below the ball, so subtracting the ball height moves the
        // menu up to the ball's top edge. Subtracting half of the height difference then centres
        // the menu on the ball: with both ball heights at 110 and a menu 150 tall, y = -(110 + 20)
        // = -130.
        mFloatYOff = -(mFloatView.mHeight + (mUnionDialogView.getHeight() - mFloatView.getHeight()) / 2);
        Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 3),
                HexDecryptUtils.decrypt(new byte[]{}, 149) + mFloatXOff + Base64DecryptUtils.decrypt(new byte[]{}, 249) + mFloatYOff
                        + HexDecryptUtils.decrypt(new byte[]{}, 240) + mFloatView.mWidth + HexDecryptUtils.decrypt(new byte[]{}, 36) + mFloatView.mHeight
                        + Base64DecryptUtils.decrypt(new byte[]{}, 239) + mUnionDialogView.getWidth() + HexDecryptUtils.decrypt(new byte[]{}, 215) + mUnionDialogView.getHeight()
                        + Base64DecryptUtils.decrypt(new byte[]{}, 240) + mFloatView.isRightFloat());
    }

    /**
     * True when the running activity's class name equals either the converted configured game
     * activity or a converted built-in default name.
     */
    private static boolean checkGameActivity(Activity activity) {
        String currentClazz = activity.getClass().getName();
        String gameActivity = ConfigStore.getInstance().getGameActivity();
        String activityTarget = TextConverter.getInstance().convert(gameActivity);

        String defaultActivity = HexDecryptUtils.decrypt(new byte[]{}, 36);
        defaultActivity = TextConverter.getInstance().convert(defaultActivity);

        Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 186), Base64DecryptUtils.decrypt(new byte[]{}, 147) + currentClazz
                + HexDecryptUtils.decrypt(new byte[]{}, 153) + gameActivity + Base64DecryptUtils.decrypt(new byte[]{}, 64) + defaultActivity
                + HexDecryptUtils.decrypt(new byte[]{}, 250) + activityTarget);

        // The match is exact and case-sensitive, so a subclass or any other activity of the game
        // is rejected and showFloat retries.
        return currentClazz.equals(activityTarget) || currentClazz.equals(defaultActivity);
    }

    /**
     * Sizes the ball, then shows the menu invisibly, anchored at half the screen height below the
     * content view. That gives the menu a measured size, which lets the posted initDefaultXy run,
     * and the hidden menu is dismissed again 1500 ms later.
     */
    private static void initShowForSize() {
        int size = dip2px(AppEnvironment.getInstance().getContext(), mFlotViewSize);
        mFloatView.initFloat(size, size);
        mFloatView.setClickable(false);
        int yAxios = mFloatView.mScreenHeight / 2;
        mUnionPopWindow.showAsDropDown(mContentView, 0, yAxios);
        // Made invisible right after showing so the user never sees the measuring pass; popMenu
        // sets it back to VISIBLE.
        mUnionDialogView.setVisibility(View.INVISIBLE);
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatMenuManager.dismissPopWindow();
            }
        }, FIRST_SHOW_TIME / 2);
    }

    //============================================ FloatView =====================================//
    private static final int MAX_INIT_TIMES = 10;
    public static void showFloat() {
        // Pre-increment means the tenth call returns at once, so at most nine checks are
        // scheduled, each 5 seconds after the previous call.
        if (++mInitTimes >= MAX_INIT_TIMES) {
            return;
        }

        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Pair<Boolean, Activity> pair = getRunningActivity();
                // With no usable activity the chain stops here with no retry; only a running
                // activity that is not the game activity leads to another attempt.
                if (!pair.first) {
                    return;
                }

                Activity activity = pair.second;
                if (!checkGameActivity(activity)) {
                    Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 152), Base64DecryptUtils.decrypt(new byte[]{}, 58));
                    showFloat();
                    return;
                }

                showFloatView(activity);
            }
        }, 5000);

    }

    /**
     * Prefers the current activity and falls back to the last one. It returns a false flag with a
     * null activity when neither exists or the chosen one is finishing or destroyed, so callers
     * must test pair.first before using pair.second.
     */
    private static Pair<Boolean, Activity> getRunningActivity() {
        Activity activity = AppEnvironment.getInstance().getCurrentActivity();
        if (activity == null) {
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 2), Base64DecryptUtils.decrypt(new byte[]{}, 2));
            activity = AppEnvironment.getInstance().getLastActivity();
            if (activity == null) {
                Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 209), Base64DecryptUtils.decrypt(new byte[]{}, 107));
                return new Pair<Boolean, Activity>(Boolean.FALSE, null);
            }
        }
        if (activity.isFinishing()) {
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 206), Base64DecryptUtils.decrypt(new byte[]{}, 81));
            return new Pair<Boolean, Activity>(Boolean.FALSE, null);
        }
        if (activity.isDestroyed()) {
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 75), HexDecryptUtils.decrypt(new byte[]{}, 234));
            return new Pair<Boolean, Activity>(Boolean.FALSE, null);
        }
        if (activity.isDestroyed()) {
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 82), HexDecryptUtils.decrypt(new byte[]{}, 83));
            return new Pair<Boolean, Activity>(Boolean.FALSE, null);
        }

        return new Pair<Boolean, Activity>(Boolean.TRUE, activity);
    }

    /**
     * Attaches the ball to the activity's content view once. The work is posted to that view so it
     * runs on its message queue after the view is attached.
     */
    public static void showFloatView(final Activity activity) {
        if (showed) {
            return;
        }
        View contentView = activity.findViewById(android.R.id.content);
        mContentView = contentView;

        if (mContentView == null) {
            return;
        }
        showed = true;

        mContentView.post(new Runnable() {
            @Override
            public void run() {
                Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 207), Base64DecryptUtils.decrypt(new byte[]{}, 153) + activity.getClass().getName());
                // Setup order matters: the ball and its listeners must exist before initPopWindow
                // reads mFloatView, and initShowForSize needs the window that initPopWindow
                // creates.
                mFloatView = new FloatView(activity);
                mFloatView.loadFloatInitPosition();
                mFloatView.setOnTouchListener(new FloatTouchListener());
                initFloatViewOnClick();
                initPopWindow();
                initShowForSize(); //show the menu once invisibly, dismiss it shortly after

                // The ball first appears at about 3000 ms after setup, while firstShow pops the
                // menu at 4000 ms, so the menu opens next to an already visible ball.
                MainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //第一次显示
                        mFloatView.firstShowFloat();
                    }
                }, 3000);
            }
        });
    }

    private static void initFloatViewOnClick() {
        // Toggles the menu. It reads isShowingPopMenu, which the touch listener refreshes on move
        // events and dismissPopWindow clears. Closing hides the ball after 1000; opening
        // recomputes only the X offset for the ball's current side, since a drag may have moved it
        // across the screen, and reuses the stored Y offset.
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 121), Base64DecryptUtils.decrypt(new byte[]{}, 254) + isShowingPopMenu);

                // Any pending auto-dismiss is cancelled first, so an old countdown cannot close a
                // menu that was just reopened.
                clearPopWindowDismissQeque();
                if (isShowingPopMenu) {
                    dismissPopWindow();
                    mFloatView.hiddenFloat2(1000);
                    return;
                }

                clearPopWindowDismissQeque();
                if (mFloatView.isRightFloat()) {
                    mFloatXOff = -(mUnionDialogView.getWidth() + mFlotViewSpace);
                    Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 208), HexDecryptUtils.decrypt(new byte[]{}, 152) + mFloatXOff + Base64DecryptUtils.decrypt(new byte[]{}, 19) + mFloatYOff);
                    if (!mFloatView.isHidden()) {
                        popMenu(mFloatXOff, mFloatYOff);
                    }
                } else {
                    mFloatXOff = mFlotViewSpace + mFloatView.mWidth;
                    Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 227), Base64DecryptUtils.decrypt(new byte[]{}, 173) + mFloatXOff + HexDecryptUtils.decrypt(new byte[]{}, 58) + mFloatYOff);
                    if (!mFloatView.isHidden()) {
                        popMenu(mFloatXOff, mFloatYOff);
                    }
                }
                // A fresh five-second countdown starts on every opening click, even when the
                // hidden-ball check kept the menu from popping.
                schedule();
            }
        });
    }

    /**
     * Four seconds after setup, opens the menu at the default offsets unless the ball is hidden,
     * then always schedules the auto-dismiss that hides the ball.
     */
    private static void firstShow() {
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mFloatView.isHidden()) {
                    Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 207), Base64DecryptUtils.decrypt(new byte[]{}, 122) + mFloatXOff + HexDecryptUtils.decrypt(new byte[]{}, 93) + mFloatYOff);
                    popMenu(mFloatXOff, mFloatYOff);
                }
                schedule();
            }
        }, FIRST_SHOW_TIME + 1000);
    }

    //======================================= View, Click, Dismiss ===================================//
    private static void schedule() {
        // Each call adds one more task; earlier ones keep running unless cleared, so callers that
        // want to restart the countdown clear the queue first.
        TimerTask task = genDismissTask();
        mPopWindowDismissQeque.add(task);
        mTimer.schedule(task, POP_WINDOW_DISMISS_TIME);
    }

    /**
     * Makes the view visible again after the invisible measuring show and applies its background.
     * It then shows the menu anchored to the ball at the given offsets, with update re-applying
     * position and measured size; on versions below Android 7 the menu is not shown at all.
     */
    private static void popMenu(int x, int y) {
        mUnionDialogView.setVisibility(View.VISIBLE);
        int resId = ResourceLookup.getDrawableId(AppEnvironment.getInstance().getContext(), HexDecryptUtils.decrypt(new byte[]{}, 250));
        mUnionDialogView.setBackgroundResource(resId);
        if (!DeviceInfo.isLowerThenAndroid7()) {
            mUnionPopWindow.showAsDropDown(mFloatView, x, y);
            mUnionPopWindow.update(mFloatView, x, y, mUnionDialogView.getWidth(), mUnionDialogView.getHeight());
            Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 95), HexDecryptUtils.decrypt(new byte[]{}, 49) + x + Base64DecryptUtils.decrypt(new byte[]{}, 57) + y + HexDecryptUtils.decrypt(new byte[]{}, 107) + mUnionDialogView.getWidth() + Base64DecryptUtils.decrypt(new byte[]{}, 3) + mUnionDialogView.getHeight());
        }
    }

    public static void dismissPopWindow() {
        // Posted to the main thread because the dismiss tasks call this from the Timer thread. The
        // flag is cleared only when a showing window was actually dismissed.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUnionPopWindow.isShowing()) {
                    mUnionPopWindow.dismiss();
                    isShowingPopMenu = false;
                }
            }
        });
    }

    /**
     * Runs on the Timer thread after POP_WINDOW_DISMISS_TIME, closing the menu and then hiding the
     * ball with a 1000 argument.
     */
    private static TimerTask genDismissTask() {
        return new TimerTask() {
            @Override
            public void run() {
                dismissPopWindow();
                mFloatView.hiddenFloat2(1000);
            }
        };
    }

    /**
     * TimerTask.cancel stops a task that has not run yet. Clearing afterwards keeps the queue from
     * growing with finished or cancelled tasks.
     */
    private static void clearPopWindowDismissQeque() {
        if (mPopWindowDismissQeque.isEmpty()) {
            return;
        }

        for (TimerTask task : mPopWindowDismissQeque) {
            if (task != null) {
                task.cancel();
            }
        }
        mPopWindowDismissQeque.clear();
    }

    /**
     * Shared between the touch listener, the click listener and dismissPopWindow, which together
     * decide whether the next click opens or closes the menu.
     */
    private static boolean isShowingPopMenu = false;
    /**
     * Separates drags from taps by counting move events, not distance. Once 10 or more moves have
     * arrived, onTouch returns true and consumes the events, so the ball's click listener does not
     * fire. For example, 3 moves then an up still allows the click, while 12 moves then an up
     * suppress it.
     */
    public static class FloatTouchListener implements View.OnTouchListener {
        boolean isMoved = false;
        final int MIN_TOUCH_SLOP = 10;
        int touchSlop = 0;

        private FloatTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int touchType = event.getAction();
            switch (touchType) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts from zero, so a drag does not carry over into the next
                    // tap.
                    isMoved = false;
                    touchSlop = 0;
                    Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 101), HexDecryptUtils.decrypt(new byte[]{}, 85) + isShowingPopMenu);
                    break;

                case MotionEvent.ACTION_MOVE:
                    touchSlop++;
                    isMoved = touchSlop >= MIN_TOUCH_SLOP ? true : false;
                    // The menu's real showing state is copied here on every move, so a drag keeps
                    // isShowingPopMenu in step with the window.
                    isShowingPopMenu = mUnionPopWindow.isShowing();
                    Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 39), Base64DecryptUtils.decrypt(new byte[]{}, 45) + isShowingPopMenu);
                    break;

                case MotionEvent.ACTION_UP:
                    Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 121), Base64DecryptUtils.decrypt(new byte[]{}, 105) + isShowingPopMenu);
                    break;
            }
            return isMoved;
        }
    }

    /**
     * True only when the config value is present and matches a fixed token ignoring case; a
     * missing or empty value means the notice entry stays hidden.
     */
    public static boolean isShowNotice() {
        String showNotice = ConfigStore.getInstance().getValue(HexDecryptUtils.decrypt(new byte[]{}, 30));
        if(!TextUtils.isEmpty(showNotice) && showNotice.equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 17))){
            return true;
        }
        return false;
    }

    /**
     * Builds a modal notice dialog from a style, a layout and a close-button id, all looked up by
     * name. The dialog can't be cancelled by the back key or by outside taps, so the close button
     * is its only way out.
     */
    private static void showNoticeDialog(Activity act) {
        int styleId = ResourceLookup.getStyleId(AppEnvironment.getInstance().getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 113));
        int id = ResourceLookup.getId(AppEnvironment.getInstance().getContext(), HexDecryptUtils.decrypt(new byte[]{}, 243));
        int layoutId = ResourceLookup.getLayoutId(act, HexDecryptUtils.decrypt(new byte[]{}, 150));
        Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 42),
                HexDecryptUtils.decrypt(new byte[]{}, 79) + styleId + Base64DecryptUtils.decrypt(new byte[]{}, 45) + layoutId
                + HexDecryptUtils.decrypt(new byte[]{}, 181) + id);
        final Dialog noticeDialog = new Dialog(act, styleId);
        View rootView = LayoutInflater.from(act).inflate(layoutId, null);
        TextView not_tv_close = rootView.findViewById(id);
        not_tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeDialog.isShowing()) {
                    noticeDialog.dismiss();
                }
            }
        });

        noticeDialog.setContentView(rootView);
        noticeDialog.setCancelable(false);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
        // After show, the window width is set to 90% of the screen, so a 1080 px wide display
        // gives a 972 px dialog, while the height wraps its content.
        Window dialogWindow = noticeDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = act.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕宽度的90%
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }
}
