/*
 * Bridges the vivo native ad SDK to the app's AdCallback objects. loadAD may hold back the first
 * request until three seconds after SDK initialisation, and then loadNativeAD builds a
 * VivoNativeAd whose results go to a new NativeAdLoadListener. When the app later registers a
 * template view, registerView wraps it in a VivoNativeAdContainer and hands that container to the
 * NativeResponse. The SparseArrays are keyed by AdCallback id and shared with the listener classes
 * in this package. Only the most recently registered video view is kept, and the activity
 * lifecycle callback together with onPause, onResume, closeMsg and onDestroy pause, start or
 * release it.
 */
package ad.nativeexpress.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.yysg.kxlyl.vivo.R;

import java.util.ArrayList;
import java.util.List;

import ad.manager.AdCallback;
import ad.manager.AdManager2;
import sdk.ads.core.nativead.NativeAdView;
import app.init.AppSdk;
import app.util.AppLogger;
import app.util.ThreadUtils2;
import app.toast.ViewUtils;
import app.ad.view.scan.VivoAdInitializer;

public class NativeAdHelper {
    private static final String TAG = null;
    /**
     * Ad views per AdCallback id. NativeAdLoadListener stores each view it hands to a callback
     * here, and NativeCloseListener and clearTimeOutAd remove it.
     */
    SparseArray<NativeAdView> mNativeBeans = new SparseArray<>();
    /**
     * Views keyed by AdCallback id; this class and NativeCloseListener remove entries by id.
     */
    SparseArray<View> mNativeViews = new SparseArray<>();
    /**
     * The activity that was on top when registerView last ran; only resumes of this activity
     * trigger onResume.
     */
    private Activity currentActivity;
    /**
     * Callbacks keyed by id, stored only on the video registration path and removed by
     * clearTimeOutAd.
     */
    private SparseArray<AdCallback> msgParams = new SparseArray<>();

    /**
     * Holds the video view from the latest video registration, and each later one overwrites it.
     * closeMsg sets it back to null.
     */
    private NativeVideoView tVideoView;
    /**
     * Cleared by the first loadAD call, so the start-up delay is considered only once per helper.
     */
    private boolean isFirstTime = true;
    private int plaqueWidth = -1;

    /**
     * Each helper instance registers its own lifecycle callback for every activity of the
     * application.
     */
    public NativeAdHelper() {
        AppSdk.getSdk().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            // Resumes are filtered to the activity captured in registerView, so other activities
            // returning to the foreground leave the video alone.
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (currentActivity != null && currentActivity == activity) {
                    onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Set by the layout check in registerView from the class of the container's first child;
     * onResume reads it to decide whether to pause before starting.
     */
    public boolean isQQVideo;
    /**
     * Precondition: nativeAdView must hold a NativeResponse as its data, otherwise the callback is
     * told of failure and nothing is attached. If the template has a parent, the container takes
     * its slot, using adParams when given and otherwise the template's own params, and the
     * template becomes the container's only child. Otherwise the container takes the template's
     * children and is itself added inside the template, full width and centred.
     */
    final void registerView(ViewGroup templateBaseNativeView, List<View> mClickViews, AdCallback adCallback, ViewGroup.LayoutParams adParams, NativeAdView nativeAdView) {
        NativeResponse adResponse = (NativeResponse) nativeAdView.getData();
        if (adResponse == null) {
            adCallback.notifyFailed(Base64DecryptUtils.decrypt(new byte[]{}, 48), Base64DecryptUtils.decrypt(new byte[]{}, 211), "", "");
            return;
        }
        // Captured on every call, so the lifecycle filter follows the most recent registration.
        currentActivity = AdManager2.getInstance().getTopActivity();
        VivoNativeAdContainer nativeResponseView = new VivoNativeAdContainer(AppSdk.getSdk().getApplication());
        ViewGroup parent = (ViewGroup) templateBaseNativeView.getParent();
        if (parent != null) {
            // Put the ad container in the template's place and move the template into it
            ViewGroup.LayoutParams params = adParams == null ? templateBaseNativeView.getLayoutParams() : adParams;
            // Removal comes first because a view that still has a parent cannot be added to
            // another group.
            parent.removeView(templateBaseNativeView);
            parent.addView(nativeResponseView, params);
            nativeResponseView.addView(templateBaseNativeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Detached template: move its children into the ad container and add the container to the template
            List<View> mViews = new ArrayList<>();
            // Children and params are copied first because removing children while walking them by
            // index would shift positions and skip every other child.
            List<ViewGroup.LayoutParams> mParams = new ArrayList<>();
            for (int i = 0; i < templateBaseNativeView.getChildCount(); i++) {
                mViews.add(templateBaseNativeView.getChildAt(i));
                mParams.add(templateBaseNativeView.getChildAt(i).getLayoutParams());
            }
            for (int i = 0; i < mViews.size(); i++) {
                try {
                    View mView = mViews.get(i);
                    templateBaseNativeView.removeView(mView);
                    nativeResponseView.addView(mView, mParams.get(i));
                } catch (Exception e) {
                    AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 150), Base64DecryptUtils.decrypt(new byte[]{}, 117) + e.getMessage());
                }
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            templateBaseNativeView.addView(nativeResponseView, params);
        }
        // Only this branch treats the media view as a NativeVideoView and registers it; a null
        // media view falls back to the plain registration.
        if (nativeAdView.getRenderType() == Base64DecryptUtils.decrypt(new byte[]{}, 225)) {
            NativeVideoView videoView = (NativeVideoView) nativeAdView.getMediaView();
            if (videoView != null) {
                tVideoView = videoView;
                // The check waits for a layout pass so the container's children exist and R.id.nj8
                // can be found; the listener removes itself, so it runs only once.
                videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        View adContainer = nativeResponseView.findViewById(R.id.nj8);
                        // Decide the video kind from the class of the container's first child
                        if (nativeResponseView.getChildCount() > 0 && adContainer != null) {
                            // The cast assumes the first child is a ViewGroup. When the container
                            // has no children or the id is absent, isQQVideo keeps its earlier
                            // value.
                            if (((ViewGroup) nativeResponseView.getChildAt(0)).getClass().getName().contains(HexDecryptUtils.decrypt(new byte[]{}, 15))) {
                                isQQVideo = true;
                            } else {
                                isQQVideo = false;
                            }
                        }
                    }
                });
                msgParams.put(adCallback.getId(), adCallback);
                adResponse.registerView(nativeResponseView, nativeResponseView, videoView);
            } else {
                adResponse.registerView(nativeResponseView, nativeResponseView);
            }
        } else {
            adResponse.registerView(nativeResponseView, nativeResponseView);
        }
    }

    /**
     * Drops every per-id record for this callback and detaches its stored view. SparseArray.remove
     * on an id that is absent does nothing.
     */
    public void clearTimeOutAd(AdCallback adCallback) {
        final int adViewId = adCallback.getId();
        mNativeBeans.remove(adViewId);
        msgParams.remove(adViewId);
        ViewUtils.removeFromParent(mNativeViews.get(adViewId));
        mNativeViews.remove(adCallback.getId());
    }

    /**
     * The argument is not used: the shared video view is paused, released and cleared so lifecycle
     * callbacks stop touching it, and isQQVideo is reset.
     */
    public void closeMsg(AdCallback adCallback) {
        if (tVideoView != null) {
            tVideoView.pause();
            tVideoView.release();
            tVideoView = null;
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 58), Base64DecryptUtils.decrypt(new byte[]{}, 18));
        }

        isQQVideo = false;
    }

    public void loadAD(AdCallback adCallback) {
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 249), Base64DecryptUtils.decrypt(new byte[]{}, 245) + adCallback.getId() + HexDecryptUtils.decrypt(new byte[]{}, 178) + adCallback.getAdType());
        // Example: if initialisation was 1200 ms ago, differ is 1200 and the load is posted 1800
        // ms later. If 3000 ms or more have passed, or differ is zero or negative, it loads at
        // once. Later calls always load immediately.
        if (isFirstTime) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 66), HexDecryptUtils.decrypt(new byte[]{}, 152));
            isFirstTime = false;
            // Right after SDK init, delay the first load until three seconds have passed
            long differ = System.currentTimeMillis() - VivoAdInitializer.getInstance().getInitTime();
            if (differ < 3000 && differ > 0) {
                ThreadUtils2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 140), HexDecryptUtils.decrypt(new byte[]{}, 246));
                        loadNativeAD(adCallback);
                    }
                }, 3000 - differ);
                // Returning here keeps the first request from running twice.
                return;
            }
        }
        loadNativeAD(adCallback);
    }

    /**
     * Skips the request when the callback's type parameter equals a decoded constant. Otherwise it
     * builds the params from the callback's position id and sends the result to a fresh
     * NativeAdLoadListener.
     */
    public void loadNativeAD(AdCallback adCallback) {
        String adType = adCallback.getParam(Base64DecryptUtils.decrypt(new byte[]{}, 134));
        if (TextUtils.equals(adType, HexDecryptUtils.decrypt(new byte[]{}, 87))) {
            return;
        }
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 206), HexDecryptUtils.decrypt(new byte[]{}, 153) + adCallback.getId() + Base64DecryptUtils.decrypt(new byte[]{}, 100) + adCallback.getAdType());
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adCallback.getPosId());
        // Uses the SDK's current activity, which can differ from the currentActivity field
        // captured in registerView.
        VivoNativeAd advNativeAd = new VivoNativeAd(AppSdk.getSdk().getCurrentActivity(), builder.build(), new NativeAdLoadListener(this, adCallback));
        advNativeAd.loadAd();
    }

    /**
     * Unlike closeMsg, this leaves tVideoView set and does not pause first.
     */
    public void onDestroy() {
        if (tVideoView != null) {
            tVideoView.release();
            isQQVideo = false;
        }
    }

    public void onPause() {
        if (tVideoView != null) {
            AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 54), Base64DecryptUtils.decrypt(new byte[]{}, 2));
            tVideoView.pause();
        }
    }

    /**
     * When isQQVideo is false it calls pause before start; otherwise it calls start alone.
     * Throwables from the video view are printed and swallowed, so the resume carries on.
     */
    public void onResume() {
        if (tVideoView != null) {
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 81), Base64DecryptUtils.decrypt(new byte[]{}, 202) + isQQVideo);
            try {
                if (!isQQVideo) {
                    tVideoView.pause();
                }
                tVideoView.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }
}
