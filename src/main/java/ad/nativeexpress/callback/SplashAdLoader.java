/*
 * Loads vivo splash ads with UnifiedVivoSplashAd and either places the returned view in a
 * container looked up through AdManager2 or hands it to an AdHost. loadSplash is the entry point:
 * the first call may be postponed until 3 s after SDK initialisation, then fetchSplashAD builds
 * the request and a listener for the ad's events. Each event goes to the static
 * AdCallback.reportAction when no usable callback is given (null or id -1), otherwise to that
 * callback's own methods. Ready views are kept per callback id so openSplash can show them again,
 * and skip, time-over or failure call closeAd, which drops the stored view and empties the
 * container.
 */
package ad.nativeexpress.callback;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import app.promo.banner.ConfigManager;
import app.init.AppSdk;
import app.toast.ViewUtils;
import app.util.AppLogger;
import app.util.ThreadUtils2;
import ad.manager.AdCallback;
import ad.manager.AdHost;
import ad.manager.AdManager2;
import app.ad.view.scan.VivoAdInitializer;

/**
 * The instance holds state across loads, so one loader should serve one sequence of splash
 * requests.
 */
public class SplashAdLoader {
    private static final String TAG = null;
    /**
     * View shown when openAd is given no callback or no host; set on the no-callback ready path
     * and cleared by closeAd.
     */
    private View mAdView;
    /**
     * Ready views keyed by AdCallback id; an entry lives from onAdReady until closeAd removes it.
     */
    private SparseArray<View> mAdViewArray = new SparseArray<>();
    /**
     * Only the first loadSplash call checks the post-init delay.
     */
    private boolean isFirstTime = true;
    /**
     * Replaced by each fetchSplashAD call, so it refers to the latest request only.
     */
    private UnifiedVivoSplashAd vivoSplashAd;

    private void closeAd(String placementId, AdCallback adCallback) {
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 130),
                HexDecryptUtils.decrypt(new byte[]{},
                36));
        // With no usable callback the close is only reported by placement id; otherwise the stored
        // view for that id is dropped and the callback released.
        if (adCallback == null || adCallback.getId() == -1) {
            AdCallback.reportAction(Base64DecryptUtils.decrypt(new byte[]{}, 18), AdCallback.AdActionType.CLOSE, placementId);
        } else {
            mAdView = mAdViewArray.get(adCallback.getId());
            mAdViewArray.remove(adCallback.getId());
            adCallback.release();
        }
        ViewGroup container = AdManager2.getInstance().getAdContainer(Base64DecryptUtils.decrypt(new byte[]{}, 7));
        // The container may be absent, so clearing is skipped rather than failing.
        if (container != null) {
            container.removeAllViews();
        }
        mAdView = null;
    }

    private void fetchSplashAD(Activity activity, String placementId, final AdCallback adCallback, final AdHost adHost) {
        // Callers without a usable callback get a banner view filling the container while the
        // splash request is in flight; openAd removes it once the ad is ready.
        if (adCallback == null || adCallback.getId() == -1) {
            View createView = ConfigManager.getInstance().createBannerView(activity, ConfigManager.getInstance().isShowBanner());
            AdManager2.getInstance().getAdContainer(HexDecryptUtils.decrypt(new byte[]{}, 166))
                    .addView(createView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 88),
                HexDecryptUtils.decrypt(new byte[]{}, 138) + (adCallback != null ? adCallback.getId() : -1));
        AdParams.Builder builder = new AdParams.Builder(placementId);
        // The SDK is given 3000 ms to return an ad.
        builder.setFetchTimeout(3000);
        // Orientation 2 is requested when the activity is not portrait, otherwise 1.
        if (!ViewUtils.isPortrait(activity)) {
            builder.setSplashOrientation(2);
        } else {
            builder.setSplashOrientation(1);
        }
        vivoSplashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdShow() {
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 8),
                        HexDecryptUtils.decrypt(new byte[]{}, 130));
                if (adCallback == null || adCallback.getId() == -1) {
                    AdCallback.reportAction(HexDecryptUtils.decrypt(new byte[]{}, 20),
                            AdCallback.AdActionType.SHOW, placementId);
                } else {
                    adCallback.onShown();
                }
            }

            @Override
            public void onAdSkip() {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 114),
                        HexDecryptUtils.decrypt(new byte[]{}, 33));
                // A skip on the no-callback path is reported twice, as SKIP and as TIMEOUT,
                // matching onAdTimeOver.
                if (adCallback == null || adCallback.getId() == -1) {
                    AdCallback.reportAction(Base64DecryptUtils.decrypt(new byte[]{}, 40), AdCallback.AdActionType.SKIP, placementId);
                    AdCallback.reportAction(HexDecryptUtils.decrypt(new byte[]{},
                            183), AdCallback.AdActionType.TIMEOUT, placementId);
                } else {
                    adCallback.onFinished();
                }
                // Skipping ends the splash, so the view and container are cleaned up right after
                // the report.
                closeAd(placementId, adCallback);
            }

            @Override
            public void onAdClick() {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 255),
                        HexDecryptUtils.decrypt(new byte[]{}, 202));
                if (adCallback == null || adCallback.getId() == -1) {
                    AdCallback.reportAction(Base64DecryptUtils.decrypt(new byte[]{}, 116), AdCallback.AdActionType.CLICK, placementId);
                } else {
                    adCallback.onClicked();
                }
            }

            @Override
            public void onAdTimeOver() {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 141),
                        Base64DecryptUtils.decrypt(new byte[]{}, 246));
                // Time-over is handled exactly like a skip: the same two reports, or onFinished,
                // then closeAd.
                if (adCallback == null || adCallback.getId() == -1) {
                    AdCallback.reportAction(Base64DecryptUtils.decrypt(new byte[]{}, 244), AdCallback.AdActionType.SKIP, placementId);
                    AdCallback.reportAction(HexDecryptUtils.decrypt(new byte[]{}, 98),
                            AdCallback.AdActionType.TIMEOUT, placementId);
                } else {
                    adCallback.onFinished();
                }
                closeAd(placementId, adCallback);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 211),
                        HexDecryptUtils.decrypt(new byte[]{}, 251)
                        + vivoAdError.getCode()
                        + Base64DecryptUtils.decrypt(new byte[]{}, 253) + vivoAdError.getMsg());
                if (adCallback == null || adCallback.getId() == -1) {
                    AdCallback.reportAction(Base64DecryptUtils.decrypt(new byte[]{}, 254), AdCallback.AdActionType.FAILED, placementId);
                } else {
                    // The SDK error code is turned into a string so it can be passed alongside the
                    // message.
                    adCallback.onFailed(HexDecryptUtils.decrypt(new byte[]{}, 46), "", vivoAdError.getCode() + "",
                            vivoAdError.getMsg());
                }
                closeAd(placementId, adCallback);
            }

            @Override
            public void onAdReady(View view) {
                AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 57),
                        Base64DecryptUtils.decrypt(new byte[]{}, 226));
                // The no-callback path stores the view in mAdView and passes a null host, which
                // makes openAd attach mAdView to the container.
                if (adCallback == null || adCallback.getId() == -1) {
                    mAdView = view;
                    AdCallback.reportAction(HexDecryptUtils.decrypt(new byte[]{}, 32),
                            AdCallback.AdActionType.READY, placementId);
                    openAd(view, adCallback, null);
                } else {
                    // Storing the view under the callback id lets openSplash show it later; if
                    // adHost is null here, openAd takes the mAdView branch instead of using this
                    // view.
                    mAdViewArray.put(adCallback.getId(), view);
                    adCallback.onLoaded();
                    openAd(view, adCallback, adHost);
                }
            }
        }, builder.build());
        // Starts the request; every result arrives asynchronously through the listener above.
        vivoSplashAd.loadAd();
    }

    private void openAd(final View view, AdCallback adCallback, final AdHost adHost) {
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 117),
                HexDecryptUtils.decrypt(new byte[]{}, 99) + (adCallback != null ? adCallback.getId() : -1));
        ViewGroup container = AdManager2.getInstance().getAdContainer(HexDecryptUtils.decrypt(new byte[]{}, 168));
        // Clearing first keeps only one view in the container, removing the banner added in
        // fetchSplashAD.
        if (container != null) {
            container.removeAllViews();
        }
        // Without both a callback and a host the view argument is ignored and mAdView is attached
        // instead; an exception from addView, such as the view already having a parent, is printed
        // and not rethrown.
        if (adCallback == null || adHost == null) {
            if (mAdView != null) {
                try {
                    AdManager2.getInstance().getAdContainer(HexDecryptUtils.decrypt(new byte[]{}, 118))
                            .addView(mAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 117),
                        Base64DecryptUtils.decrypt(new byte[]{}, 245));
            }
        } else {
            // With a host present, placement is left entirely to the host.
            adHost.addADView(view, Base64DecryptUtils.decrypt(new byte[]{}, 8));
        }
    }

    public void clearTimeOutAd(AdCallback adCallback) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void loadSplash(final String str, final AdCallback adCallback, final AdHost adHost) {
        if (isFirstTime) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 1),
                    Base64DecryptUtils.decrypt(new byte[]{}, 33));
            isFirstTime = false;
            // Elapsed milliseconds since VivoAdInitializer recorded its init time.
            long currentTimeMillis = System.currentTimeMillis() - VivoAdInitializer.getInstance().getInitTime();
            // The first load waits until 3 s have passed since the SDK was initialised.
            if (currentTimeMillis < 3000L && currentTimeMillis > 0L) {
                // Example: initialised 1200 ms ago gives 1200, so the fetch runs after 3000 - 1200
                // = 1800 ms; an elapsed value of 0 or less, or of 3000 or more, fetches at once.
                ThreadUtils2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{},
                                0),
                                HexDecryptUtils.decrypt(new byte[]{}, 134));
                        // The current activity is read when the delayed task runs, not when
                        // loadSplash was called.
                        fetchSplashAD(AppSdk.getSdk().getCurrentActivity(), str, adCallback, adHost);
                    }
                }, 3000L - currentTimeMillis);
                return;
            }
        }
        fetchSplashAD(AppSdk.getSdk().getCurrentActivity(), str, adCallback, adHost);
    }

    public void openSplash(AdCallback adCallback, AdHost adHost) {
        // adCallback must be non-null, since its id is read directly.
        View view = mAdViewArray.get(adCallback.getId());
        // A view exists only after onAdReady for this id and before closeAd removed it; otherwise
        // the callback gets onError with two empty trailing fields.
        if (view != null) {
            openAd(view, adCallback, adHost);
        } else {
            adCallback.onError(Base64DecryptUtils.decrypt(new byte[]{}, 178),
                    HexDecryptUtils.decrypt(new byte[]{}, 17),
                    "", "");
        }
    }
}
