/*
 * Finds one particular view inside an activity's content tree and makes room below it. The view
 * gets a bottom margin, and a colored TextView of the same height is added to its parent. initAds
 * or initIfNeeded stores the margin in dp and three class-presence flags, then posts to the main
 * thread. From there checkContentAds posts again on the content view and walks the tree with
 * scanViewTree. The first match sets the shared adInserted flag and hands a ViewGroup to the
 * callback, which calls positionBanner and, only if the spacer was attached, AdCallbacks.openAd.
 */
package ad.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.ads.bridge.AdCallbacks;
import app.promo.banner.ConfigManager;
import app.init.AppSdk;
import app.util.AppLogger;

/**
 * Searches the activity's content view tree for a known view, adds a bottom margin
 * to the matched view and places a colored spacer view in its parent.
 */

public class AdViewInjector {
    /**
     * Bound to the main looper, so work posted from any thread runs on the thread where views may
     * be touched.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The three flags are set by initAds from classExists and gate the name comparisons in
     * scanViewTree: the first gates the group match, the second the leaf match, and the third is
     * consulted only when the second is false.
     */
    public static boolean hasFirstClass = false;
    public static boolean hasSecondClass = false;
    public static boolean hasThirdClass = false;
    /**
     * Once true, scanViewTree returns at its top on every call; nothing in this class sets it back
     * to false, so at most one match is handled while the class stays loaded.
     */
    public static boolean adInserted = false;
    /**
     * Set only after initAds receives a non-null activity with resources, so initIfNeeded keeps
     * retrying until that happens.
     */
    public static boolean initialized = false;
    /**
     * Stored in dp; positionBanner converts it to pixels with the density of the activity it is
     * given.
     */
    public static int marginDp = 0;

    static {
        HexDecryptUtils.decrypt(new byte[]{}, 137);
        HexDecryptUtils.decrypt(new byte[]{}, 223);
        Base64DecryptUtils.decrypt(new byte[]{}, 22);
        Base64DecryptUtils.decrypt(new byte[]{}, 179);
        HexDecryptUtils.decrypt(new byte[]{}, 80);
    }

    /**
     * Receives the container chosen by scanViewTree: the matched group itself with the flag true,
     * or a matched leaf's parent with the flag false.
     */
    public interface ViewTreeCallback {
        void onGroupVisited(ViewGroup viewGroup, boolean isFromAdBannerColor);
    }

    /**
     * Class.forName also initializes a found class, so its static initializers run here. Only
     * ClassNotFoundException is caught and logged; other loading or initialization errors
     * propagate to initAds.
     */
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 156), Base64DecryptUtils.decrypt(new byte[]{}, 196) + e);
            return false;
        }
    }

    /**
     * Rounds to nearest by adding 0.5 before the int cast truncates, e.g. 16 dp at density 2.75
     * gives 16 × 2.75 + 0.5 = 44.5, cast to 44 px.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // Walks the view tree looking for a known view
    public static void scanViews(View initialView, ViewTreeCallback callback) {
        scanViewTree(initialView, callback);
    }

    public static void initAds(Activity activity, int margin) {

        // Returning here leaves initialized false, so a later initIfNeeded call tries again.
        if (activity == null || activity.getResources() == null) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 146), Base64DecryptUtils.decrypt(new byte[]{}, 120));
            return;
        }

        // The flags are computed once here; scanViewTree reads them but never recomputes them.
        initialized = true;
        marginDp = margin;
        hasFirstClass = classExists(Base64DecryptUtils.decrypt(new byte[]{}, 87));
        hasSecondClass = classExists(HexDecryptUtils.decrypt(new byte[]{}, 37));
        hasThirdClass = classExists(HexDecryptUtils.decrypt(new byte[]{}, 126));
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 133) + hasFirstClass + HexDecryptUtils.decrypt(new byte[]{}, 108) + hasSecondClass + HexDecryptUtils.decrypt(new byte[]{}, 163) + hasThirdClass);
        // View work is deferred to the main thread, so initAds may be called from a background
        // thread and the scan runs after this method returns.
        mainHandler.post(new Runnable() {
            @Override public void run() {
                startAdCheck(activity);
            }
        });
    }

    public static void startAdCheck(Activity activity) {
        checkContentAds(activity);
    }

    public static void checkContentAds(final Activity activity) {
        final View contentView = activity.findViewById(android.R.id.content);
        // With no content view the check gives up; nothing here schedules another attempt.
        if (contentView == null) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 162), HexDecryptUtils.decrypt(new byte[]{}, 67));
            return;
        }

        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 189), Base64DecryptUtils.decrypt(new byte[]{}, 130) + String.valueOf(contentView.getClass()));
        // Posting to the content view defers the scan to a later message, by which time layout has
        // usually run, so positionBanner reads a real width rather than 0.
        contentView.post(new Runnable() {
            @Override public void run() {
                scanViews(contentView, new ViewTreeCallback() {
                    @Override
                    public void onGroupVisited(ViewGroup viewGroup, boolean isFromAdBannerColor) {
                        // The leaf-match path passes view.getParent() cast to ViewGroup, which can
                        // be null for a view with no parent.
                        if (viewGroup == null) {
                            return;
                        }
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 173), HexDecryptUtils.decrypt(new byte[]{}, 160) + String.valueOf(viewGroup.getClass()));
                        boolean viewAdded = showBannerForView(viewGroup, activity);
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 43), Base64DecryptUtils.decrypt(new byte[]{}, 19) + viewAdded);
                        // The bottom margin is already applied by positionBanner even when this is
                        // false.
                        if (viewAdded) {
                            AdCallbacks.getInstance().openAd(Base64DecryptUtils.decrypt(new byte[]{}, 88));
                        }
                    }
                });
            }
        });
    }

    /**
     * Depth-first, pre-order walk: a group is tested before its children and children are visited
     * in index order, so the first match in that order wins.
     */
    public static void scanViewTree(View view, ViewTreeCallback callback) {
        if (view == null) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 220), HexDecryptUtils.decrypt(new byte[]{}, 82));
            return;
        }
        // Checked on every call, so after a match the remaining siblings and their subtrees are
        // skipped as well.
        if (adInserted) {
            return;
        }
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 78), HexDecryptUtils.decrypt(new byte[]{}, 163) + adInserted);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            String className = viewGroup.getClass().getName();
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 119), HexDecryptUtils.decrypt(new byte[]{}, 195) + className + Base64DecryptUtils.decrypt(new byte[]{}, 107) + childCount);
            // A matching group is passed to the callback itself, and its children are not visited.
            if (hasFirstClass && HexDecryptUtils.decrypt(new byte[]{}, 187).equals(className)) {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 199), HexDecryptUtils.decrypt(new byte[]{}, 245));
                adInserted = true;
                callback.onGroupVisited(viewGroup, true);
                return;
            }
            for (int i = 0; i < childCount; i++) {
                scanViewTree(viewGroup.getChildAt(i), callback);
            }
            return;
        }
        String className = view.getClass().getName();
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 166), Base64DecryptUtils.decrypt(new byte[]{}, 58) + className);
        // When hasSecondClass is true the third comparison is never tried, even if this name does
        // not match.
        if (hasSecondClass) {
            if (HexDecryptUtils.decrypt(new byte[]{}, 81).equals(className)) {
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 106), HexDecryptUtils.decrypt(new byte[]{}, 114));
                adInserted = true;
                // A leaf cannot hold the spacer, so its parent is handed over instead.
                callback.onGroupVisited((ViewGroup) view.getParent(), false);
            }
        } else if (hasThirdClass && HexDecryptUtils.decrypt(new byte[]{}, 229).equals(className)) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 36), HexDecryptUtils.decrypt(new byte[]{}, 36));
            adInserted = true;
            callback.onGroupVisited((ViewGroup) view.getParent(), false);
        }
    }

    public static boolean showBannerForView(View view, Activity activity) {
        return positionBanner(view, activity);
    }

    @NonNull
    public static TextView createPlaceholderView(Activity activity, int width, int margin) {

        // The value is parsed as hex into a long and cast to int, keeping the low 32 bits as ARGB.
        // For example, "FF00FF00" gives 4278255360, which becomes -16711936, opaque green. A
        // six-digit value such as "00FF00" has alpha 0 and draws transparent. A leading "#" makes
        // parsing fail, so the default stays.
        String bgColorHex = ConfigManager.getInstance().getParam(HexDecryptUtils.decrypt(new byte[]{}, 28));
        int backgroundColor = -1645340;
        if (!TextUtils.isEmpty(bgColorHex)) {
            try {
                backgroundColor = (int) Long.parseLong(bgColorHex, 16);
            } catch (Exception ignored) {
                // keep the default color
            }
        }

        // The spacer is as wide as the matched view and as tall as its new bottom margin in
        // pixels.
        TextView textView = new TextView(activity);
        textView.setBackgroundColor(backgroundColor);
        textView.setWidth(width);
        textView.setHeight(margin);
        return textView;
    }

    /**
     * Chooses layout params that fit the parent's type and adds the spacer. It returns false,
     * adding nothing, for a null parent, an unrecognized parent type, or a parent that is not a
     * ViewGroup.
     */
    public static boolean attachViewToParent(ViewParent parent, TextView textView) {
        if (parent == null) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 93), HexDecryptUtils.decrypt(new byte[]{}, 52));
            return false;
        }

        Base64DecryptUtils.decrypt(new byte[]{}, 94);
        String parentName = parent.getClass().getName();
        ViewGroup.MarginLayoutParams layoutParams = null;

        // The exact-name test runs first, then the instanceof checks for FrameLayout,
        // ConstraintLayout and LinearLayout in that order, so a FrameLayout subclass takes the
        // FrameLayout branch.
        if (Base64DecryptUtils.decrypt(new byte[]{}, 190).equals(parentName)) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 186), Base64DecryptUtils.decrypt(new byte[]{}, 163));
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams = frameParams;
        } else if (parent instanceof FrameLayout) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 244), HexDecryptUtils.decrypt(new byte[]{}, 0));
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams = frameParams;
        } else if (parent instanceof ConstraintLayout) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 182), Base64DecryptUtils.decrypt(new byte[]{}, 99));
            ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // Only the bottom edge is constrained to the parent; no horizontal constraint is set.
            constraintParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams = constraintParams;
        } else if (parent instanceof LinearLayout) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 113), Base64DecryptUtils.decrypt(new byte[]{}, 119));
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.gravity = Gravity.BOTTOM;
            layoutParams = linearParams;
        } else {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 22), Base64DecryptUtils.decrypt(new byte[]{}, 148));
        }

        // Only the final else branch leaves the params null.
        if (layoutParams == null) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 116), HexDecryptUtils.decrypt(new byte[]{}, 36));
            return false;
        }

        // A ViewParent that is not a ViewGroup cannot take children.
        if (parent instanceof ViewGroup) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 250), HexDecryptUtils.decrypt(new byte[]{}, 249));
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.addView(textView, layoutParams);
            return true;
        } else {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 46), Base64DecryptUtils.decrypt(new byte[]{}, 12));
            return false;
        }
    }

    public static boolean positionBanner(View view, Activity activity) {
        if (view == null) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 30), HexDecryptUtils.decrypt(new byte[]{}, 147));
            return false;
        }

        int margin = dpToPx(activity, marginDp);
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 11), HexDecryptUtils.decrypt(new byte[]{}, 17) + margin);

        // The view's layout params must be MarginLayoutParams, or this cast throws. The margin is
        // set before the spacer is attached and stays even if attaching fails.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.bottomMargin = margin;
        view.setLayoutParams(lp);
        view.invalidate();

        // getWidth is 0 if the view has not been laid out yet, which would give a zero-width
        // spacer.
        TextView textView = createPlaceholderView(activity, view.getWidth(), margin);
        return attachViewToParent(view.getParent(), textView);
    }

    public static void initIfNeeded(int margin) {
        // After a successful initAds this returns at once; a null current activity makes initAds
        // return early, so the next call tries again.
        if (initialized) return;
        initAds(AppSdk.getSdk().getCurrentActivity(), margin);
    }

}
