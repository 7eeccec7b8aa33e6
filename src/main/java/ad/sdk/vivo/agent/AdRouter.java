/*
 * Routes ad requests from the host app to one handler object per ad format, all created in init.
 * init must run before the routing methods, since they dereference those handler fields. Until
 * VivoAdInitializer reports success, loadAD and openSplash park requests in adParamMap and
 * splashParam, and the init success callback replays them and clears them. Lifecycle events for
 * the app's current activity are forwarded to the handlers' pause, resume and destroy hooks. Each
 * routing method turns the ad type string into a small case number and then dispatches on that
 * number.
 */
package ad.sdk.vivo.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;
import java.util.Map;

import ad.nativeexpress.callback.FloatIconAdManager;
import ad.nativeexpress.callback.NativeAdHelper;
import ad.nativeexpress.callback.SplashAdLoader;
import app.util.AppLogger;
import ad.manager.AdCallback;
import ad.manager.AdHost;
import app.init.AppSdk;
import ad.manager.ConfigStore;
import app.ad.view.scan.VivoAdInitializer;

/**
 * A process-wide instance reached through getInstance; every handler field stays null until init
 * runs.
 */
public class AdRouter {
    private static AdRouter mInstance = null;
    private BannerController mVivoAgent;
    private SplashAdLoader mVivoSplashAgent;
    private NativeExpressAdManager mVivoNativeMAgent;
    private NativeAdHelper mVivoNativeAgent;
    private FloatIconAdManager mVivoIconAgent;
    private InterstitialAdManager mVivoPlaqueAgent;
    private RewardVideoController mVivoVideoAgent;
    private final int RESUME = 1;
    /**
     * The splash request made before init succeeded. Only the latest one is kept; the success
     * callback replays it and then sets it back to null.
     */
    private AdCallback splashParam;
    private boolean isFirstSplash = true;
    // requests made before the SDK finished initialising, replayed on success
    private Map<String, AdCallback> adParamMap = new HashMap<>();

    /**
     * A prefix for every log message, computed once when the class loads.
     */
    public static String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 66);

    /**
     * Creates the instance on the first call and returns the same one afterwards; it does not call
     * init.
     */
    public static AdRouter getInstance() {
        if (mInstance == null) {
            mInstance = new AdRouter();
        }

        return mInstance;
    }

    /**
     * Passes the callback to all seven handlers so each can drop any timeout state it holds for
     * it. The interstitial and video handlers use their own removal methods for this. It needs
     * init to have run first.
     */
    public void clearTimeOutAd(AdCallback adCallback) {
        mVivoAgent.clearTimeOutAd(adCallback);
        mVivoSplashAgent.clearTimeOutAd(adCallback);
        mVivoNativeAgent.clearTimeOutAd(adCallback);
        mVivoNativeMAgent.clearTimeOutAd(adCallback);
        mVivoIconAgent.clearTimeOutAd(adCallback);
        mVivoPlaqueAgent.removeAdQuietly(adCallback);
        mVivoVideoAgent.releaseAd(adCallback);
    }

    public void closeAD(AdCallback adCallback) {
        String adType = adCallback.getAdType();
        Log.i(HexDecryptUtils.decrypt(new byte[]{}, 238), TAG + Base64DecryptUtils.decrypt(new byte[]{}, 143) + adType
                + HexDecryptUtils.decrypt(new byte[]{}, 9) + adCallback.getPosId());
        // the ad type is matched by its hash first, then by its value
        int target;
        switch (adType.hashCode()) {
            case -1396342996:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 125)) ? 0 : -1;
                break;
            case -985760068:
                target = adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 190)) ? 1 : -1;
                break;
            case 3226745:
                target = adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 4)) ? 4 : -1;
                break;
            case 112202875:
                target = adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 31)) ? 3 : -1;
                break;
            case 433879839:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 137)) ? 2 : -1;
                break;
            default:
                target = -1;
                break;
        }
        // A type matching none of the constants leaves target at -1, so nothing is closed. Types
        // hashing to -985760068 and 433879839 both reach the interstitial handler's removeAd.
        switch (target) {
            case 0:
                mVivoAgent.closeBanner(adCallback);
                break;
            case 1:
            case 2:
                mVivoPlaqueAgent.removeAd(adCallback);
                break;
            case 3:
                mVivoVideoAgent.removeAd(adCallback);
                break;
            case 4:
                mVivoIconAgent.closeIconAd(adCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the seven handlers, adds a lifecycle listener to the application and registers the
     * SDK success callback, then returns true in every case. A second call adds another listener
     * and replaces all the handlers.
     */
    public boolean init() {
        mVivoAgent = new BannerController();
        mVivoNativeAgent = new NativeAdHelper();
        mVivoNativeMAgent = new NativeExpressAdManager();
        mVivoIconAgent = new FloatIconAdManager();
        mVivoSplashAgent = new SplashAdLoader();
        mVivoPlaqueAgent = new InterstitialAdManager();
        mVivoVideoAgent = new RewardVideoController();
        AppSdk.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only events for the activity that AppSdk reports as current are forwarded, so
                // other activities in the app do not pause or resume the ads.
                if (AppSdk.getInstance().getCurrentActivity() == activity) {
                    AdRouter.this.onResume();
                }

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (AppSdk.getInstance().getCurrentActivity() == activity) {
                    onPause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Destruction of the current activity is passed on, while that of any other
                // activity is ignored.
                if (AppSdk.getInstance().getCurrentActivity() == activity) {
                    AdRouter.this.onDestroy();
                }
            }
        });

        VivoAdInitializer.getInstance().setInitCallback(new VivoAdInitializer.InitCallback2() {

            @Override
            public void onSuccess() {
                // The pending splash is replayed before the queued ads. It is then nulled so that
                // a later success does not load it a second time.
                if (splashParam != null) {
                    loadSplash(splashParam);
                    splashParam = null;
                }
                // Each parked request goes back through loadAD. Since init has now succeeded, it
                // goes straight to dispatch instead of back into the map.
                for (Map.Entry<String, AdCallback> entry : adParamMap.entrySet()) {
                    AdCallback adCallback = entry.getValue();
                    if (adCallback != null) {
                        loadAD(adCallback);
                    }
                }
                // The map is cleared after the loop rather than entry by entry inside it, because
                // removing from the map while iterating its entry set throws
                // ConcurrentModificationException.
                adParamMap.clear();
            }
        });
        return true;
    }

    /**
     * Starts SDK init with the app id taken from the store's secondary value. Once init has
     * succeeded, later calls do nothing.
     */
    public void initSDK(ConfigStore configStore) {
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            String appID = configStore.getSecondaryValue();
            VivoAdInitializer.getInstance().init(AppSdk.getSdk().getApplication(), appID);
        }
    }

    public void loadAD(AdCallback adCallback) {
        if (adCallback == null) {
            return;
        }
        // Before init succeeds, the request is parked under its union id. A second request with
        // the same id replaces the first, so only the latest one is replayed.
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            Log.i(HexDecryptUtils.decrypt(new byte[]{}, 226), TAG + Base64DecryptUtils.decrypt(new byte[]{}, 3) + adCallback.getAdType());
            adParamMap.put(adCallback.getUnionId(), adCallback);
            return;
        }
        String adType = adCallback.getAdType();
        Log.i(HexDecryptUtils.decrypt(new byte[]{}, 216), TAG + Base64DecryptUtils.decrypt(new byte[]{}, 99) + adType);
        int target;
        // Several types share a handler. Targets 2 to 4 go to the native handler, 5 and 6 go to
        // native-express loadMsg, and 7 and 8 go to the interstitial handler.
        switch (adType.hashCode()) {
            case -2143881299:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 174)) ? 4 : -1;
                break;
            case -1733298371:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 205)) ? 3 : -1;
                break;
            case -1643404568:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 142)) ? 6 : -1;
                break;
            case -1396342996:
                target = adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 21)) ? 1 : -1;
                break;
            case -985760068:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 76)) ? 7 : -1;
                break;
            case -895866265:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 171)) ? 0 : -1;
                break;
            case 108417:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 4)) ? 2 : -1;
                break;
            case 3226745:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 167)) ? 11 : -1;
                break;
            case 112202875:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 73)) ? 9 : -1;
                break;
            case 115328330:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 215)) ? 5 : -1;
                break;
            case 433879839:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 13)) ? 8 : -1;
                break;
            case 2027751386:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 57)) ? 10 : -1;
                break;
            default:
                target = -1;
                break;
        }
        switch (target) {
            case 0:
                // The type hashing to -895866265 loads nothing here; the callback is marked loaded
                // and notified at once. openAD sends the same hash to the splash handler's
                // loadSplash.
                adCallback.markLoaded();
                adCallback.notifyLoaded();
                break;
            case 1:
                mVivoAgent.loadBanner(adCallback);
                break;
            case 2:
            case 3:
            case 4:
                mVivoNativeAgent.loadAD(adCallback);
                break;
            case 5:
            case 6:
                mVivoNativeMAgent.loadMsg(adCallback);
                break;
            case 7:
            case 8:
                mVivoPlaqueAgent.loadAd(adCallback);
                break;
            case 9:
                mVivoVideoAgent.loadAd(adCallback);
                break;
            case 11:
                mVivoIconAgent.loadIconAD(adCallback);
                break;
            default:
                break;
        }
    }

    /**
     * The back-press answer is the video handler's isPrefetchEnabled result, and no other handler
     * is consulted.
     */
    public boolean onBackPressed() {
        return mVivoVideoAgent.isPrefetchEnabled();
    }

    /**
     * Only the native and float-icon handlers are told that the activity was destroyed.
     */
    public void onDestroy() {
        mVivoNativeAgent.onDestroy();
        mVivoIconAgent.onDestroy();
    }

    /**
     * Pause goes to the video, splash, native and native-express handlers; the banner, icon and
     * interstitial handlers are not told.
     */
    public void onPause() {
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 175), TAG + Base64DecryptUtils.decrypt(new byte[]{}, 178));
        mVivoVideoAgent.onHostPause();
        mVivoSplashAgent.onPause();
        mVivoNativeAgent.onPause();
        mVivoNativeMAgent.onPause();
    }

    /**
     * Resume reaches the same four handlers that onPause pauses.
     */
    public void onResume() {
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 34), TAG + Base64DecryptUtils.decrypt(new byte[]{}, 167));
        mVivoVideoAgent.onHostResume();
        mVivoSplashAgent.onResume();
        mVivoNativeAgent.onResume();
        mVivoNativeMAgent.onResume();
    }

    /**
     * Shows an ad for the given host. Unlike loadAD, it does not check SDK init, so the handler
     * fields must already exist.
     */
    public void openAD(AdCallback adCallback, AdHost adHost) {
        String adType = adCallback.getAdType();
        Log.i(HexDecryptUtils.decrypt(new byte[]{}, 225), TAG + HexDecryptUtils.decrypt(new byte[]{}, 63) + adType
                + HexDecryptUtils.decrypt(new byte[]{}, 15) + adCallback.getPosId());
        int target;
        switch (adType.hashCode()) {
            case -1643404568:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 95)) ? 1 : -1;
                break;
            case -1396342996:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 57)) ? 2 : -1;
                break;
            case -985760068:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 75)) ? 3 : -1;
                break;
            case -895866265:
                target = adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 44)) ? 0 : -1;
                break;
            case 3226745:
                target = adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 200)) ? 6 : -1;
                break;
            case 112202875:
                target = adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 60)) ? 5 : -1;
                break;
            case 433879839:
                target = adType.equals(HexDecryptUtils.decrypt(new byte[]{}, 80)) ? 4 : -1;
                break;
            default:
                target = -1;
                break;
        }
        // The hash -1643404568 maps here to the native-express handler's openSplash, while loadAD
        // sends it to loadMsg. That type therefore loads through loadMsg and opens through
        // openSplash.
        switch (target) {
            case 0:
                mVivoSplashAgent.loadSplash(adCallback.getUnionId(), adCallback, adHost);
                break;
            case 1:
                mVivoNativeMAgent.openSplash(adCallback, adHost);
                break;
            case 2:
                mVivoAgent.openBanner(adCallback, adHost);
                break;
            case 3:
            case 4:
                mVivoPlaqueAgent.showAd(adCallback, adHost);
                break;
            case 5:
                mVivoVideoAgent.showAd(adCallback, adHost);
                break;
            case 6:
                mVivoIconAgent.openIconAd(adCallback, adHost);
                break;
            default:
                break;
        }
    }

    /**
     * When the SDK is not ready, this request becomes the single pending splash and SDK init
     * starts with the callback's own app id. When the SDK is ready, the request loads at once.
     */
    public void openSplash(AdCallback splashParam, String appId) {
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            this.splashParam = splashParam;
            // Adds a fixed parameter to the request before it is parked for replay.
            splashParam.putParam(Base64DecryptUtils.decrypt(new byte[]{}, 46), HexDecryptUtils.decrypt(new byte[]{}, 110));
            VivoAdInitializer.getInstance().init(AppSdk.getSdk().getApplication(), splashParam.getAppId());
        } else {
            loadSplash(splashParam);
        }
    }

    // A splash request once the ad SDK is up: as a splash, or else as a native-express ad.
    private void loadSplash(AdCallback splashParam) {
        // TextUtils.equals accepts a null ad type, and such a request takes the native-express
        // path.
        if (TextUtils.equals(splashParam.getAdType(), Base64DecryptUtils.decrypt(new byte[]{}, 195))) {
            mVivoSplashAgent.loadSplash(splashParam.getUnionId(), splashParam, null);
        } else {
            mVivoNativeMAgent.loadMsg(splashParam);
        }
    }


    /**
     * Wraps four caller values and two fixed key/value pairs in a new AdCallback. It then either
     * parks the callback as the pending splash and starts init with appId, or loads it straight
     * away.
     */
    public void openSplash(String unionId, String appId, String adId, String orientation) {
        HashMap<String, String> adParam = new HashMap<>();
        adParam.put(Base64DecryptUtils.decrypt(new byte[]{}, 83), unionId);
        adParam.put(HexDecryptUtils.decrypt(new byte[]{}, 137), appId);
        adParam.put(HexDecryptUtils.decrypt(new byte[]{}, 20), adId);
        adParam.put(HexDecryptUtils.decrypt(new byte[]{}, 150), orientation);
        adParam.put(HexDecryptUtils.decrypt(new byte[]{}, 204), Base64DecryptUtils.decrypt(new byte[]{}, 225));
        adParam.put(Base64DecryptUtils.decrypt(new byte[]{}, 56), HexDecryptUtils.decrypt(new byte[]{}, 201));
        AdCallback adCallback = new AdCallback(adParam);
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            this.splashParam = adCallback;
            VivoAdInitializer.getInstance().init(AppSdk.getSdk().getApplication(), appId);
        } else {
            // The handler is chosen by comparing orientation with a constant: on a match the
            // splash handler loads, otherwise the native-express handler does. A null orientation
            // throws NullPointerException here, and a deferred request is later routed by
            // loadSplash on its ad type instead.
            if (orientation.equals(Base64DecryptUtils.decrypt(new byte[]{}, 35))) {
                mVivoSplashAgent.loadSplash(unionId, adCallback, null);
            } else {
                // The handler is created here if it is missing, so this path also works when init
                // has not built it.
                if (mVivoNativeMAgent == null) {
                    mVivoNativeMAgent = new NativeExpressAdManager();
                }
                mVivoNativeMAgent.loadMsg(adCallback);
            }
        }
    }
}
