/*
 * Routes ad requests to per-type agent objects by comparing each request's action string against a
 * set of decoded constants. loadAD, openAD, closeAD and clearTimeOutAd each read the action from
 * the AdCallback and run the first matching branch. An unmatched action is reported through
 * onFailed, while a matched branch whose agent field is null is skipped silently. loadAD can defer
 * itself through ThreadUtils.postDelayed, either while the init agent's isLoading flag is false or
 * for a one-shot delay in seconds. The agent fields are public and start null; the lifecycle and
 * hook methods default to no-ops or fixed return values.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.util.AppLogger;
import app.ad.common.lib.util.ThreadUtils;
import app.ad.nativead.handler.AdEventListener;
import app.ad.nativead.handler.AdLoaderBase;
import app.ad.nativead.handler.BaseAdHandler;
import app.ad.nativead.handler.ClickAdHandler;
import app.ad.nativead.handler.EmbedAdHandler;
import app.ad.nativead.handler.LoadAdHandler;
import app.ad.nativead.handler.NativeAdBase;
import sdk.ads.core.nativead.NativeAdView;

/**
 * 广告网络适配器基类，按广告类型把加载、打开、关闭和清除请求分发给对应的代理
 */
public abstract class BaseAdAdapter {

    /**
     * Set while the object is being constructed by calling getLogTag, so a subclass override runs
     * before the subclass's own field initializers; such an override should return a value that
     * does not depend on them.
     */
    public String TAG = getLogTag();

    /**
     * Agents that the dispatch methods forward to. Each starts null and every call site checks for
     * null, so a missing agent makes the matching action a silent no-op.
     */
    public LoadAdHandler baseMsgAgent;
    public EmbedAdHandler baseBannerAgent;
    public AdEventListener baseIntersitialAgent;
    public ClickAdHandler baseRewardVideoAgent;
    public NativeAdBase baseSplashAgent;
    public AdLoaderBase baseInitAgent;
    /**
     * One-shot delay in seconds used by loadAD. It is reset to 0 just before the delayed retry, so
     * only the next load waits; for example, a value of 3 gives a 3000 ms wait.
     */
    private int delayLoadAdTime = 0;

    public String getLogTag() {
        return BaseAdAdapter.class.getSimpleName();
    }

    public abstract String getName();

    /**
     * The default reports success without using the activity.
     */
    public boolean init(Activity activity) {
        return true;
    }

    public abstract void checkAD(AdCallback requestAdParam);

    /**
     * Callers get null unless a subclass overrides this.
     */
    public NativeAdView getNativeAd(AdCallback requestAdParam) {
        return null;
    }

    /**
     * Requires a non-null action, since equals is called on it. The init-agent check comes first:
     * while baseInitAgent exists and its isLoading flag is false, the call reposts itself every
     * 2000 ms, and the delay field is neither read nor cleared.
     */
    public void loadAD(final AdCallback requestAdParam) {
        AppLogger.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 45) + requestAdParam.getAction());
        final String action = requestAdParam.getAction();
        // 初始化未完成或设置了延迟时间时，稍后重新加载
        if ((baseInitAgent != null && !baseInitAgent.isLoading) || delayLoadAdTime != 0) {
            AppLogger.logDebug(TAG, requestAdParam.getAdName() + HexDecryptUtils.decrypt(new byte[]{}, 197) + requestAdParam.getAction());
            if (baseInitAgent != null && !baseInitAgent.isLoading) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAD(requestAdParam);
                    }
                }, 2000);
            } else {
                // Reached only when the init agent is absent or loading. The delay is cleared
                // inside the runnable so the retry falls through to dispatch instead of waiting
                // again.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayLoadAdTime = 0;
                        loadAD(requestAdParam);
                    }
                }, delayLoadAdTime * 1000);
            }
        } else {
            // Branches are tested in order and the first equal constant wins. Five branches go to
            // baseMsgAgent with different callbacks, and two constants share the onLoadSuccess
            // branch.
            if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 44))) {
                if (baseMsgAgent != null) baseMsgAgent.onLoadStart(requestAdParam);
            } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0))) {
                if (baseBannerAgent != null) baseBannerAgent.onEmbedShow(requestAdParam);
            } else if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 218))) {
                if (baseIntersitialAgent != null) baseIntersitialAgent.onAdLoad(requestAdParam);
            } else if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 219))) {
                if (baseSplashAgent != null) baseSplashAgent.onLoad(requestAdParam);
            } else if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 11))) {
                if (baseMsgAgent != null) baseMsgAgent.onLoadTimeout(requestAdParam);
            } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 170))) {
                if (baseMsgAgent != null) baseMsgAgent.onLoadCancel(requestAdParam);
            } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 1))
                    || action.equals(HexDecryptUtils.decrypt(new byte[]{}, 75))) {
                if (baseMsgAgent != null) baseMsgAgent.onLoadSuccess(requestAdParam);
            } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 100))) {
                if (baseRewardVideoAgent != null) baseRewardVideoAgent.onClickStart(requestAdParam);
            } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 182))) {
                if (baseMsgAgent != null) baseMsgAgent.onLoadFail(requestAdParam);
            } else if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 246))) {
                if (baseIntersitialAgent != null) baseIntersitialAgent.onAltAdLoad(requestAdParam);
            } else {
                // An unmatched action is reported to the caller with an empty first argument, and
                // no agent is called.
                requestAdParam.onFailed("", Base64DecryptUtils.decrypt(new byte[]{}, 16));
            }
        }
    }

    /**
     * The default does nothing and does not fall back to loadAD.
     */
    public void loadAndShowAD(AdCallback requestAdParam) {
    }

    /**
     * Only the banner and splash branches receive statisticsAgent; the other branches pass just
     * the request.
     */
    public void openAD(AdCallback requestAdParam, AdListener statisticsAgent) {
        AppLogger.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 192) + requestAdParam.getAction());
        final String action = requestAdParam.getAction();
        // This action matches but calls nothing and does not report onFailed, so it is accepted
        // with no effect.
        if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 104))) {
            // 该类型无需打开
        } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 75))) {
            if (baseBannerAgent != null) baseBannerAgent.onEmbedOpen(requestAdParam, statisticsAgent);
        } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 142))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.onAdShow(requestAdParam);
        } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 140))) {
            if (baseSplashAgent != null) baseSplashAgent.onShow(requestAdParam, statisticsAgent);
        } else if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 109))) {
            if (baseRewardVideoAgent != null) baseRewardVideoAgent.onClickEnd(requestAdParam);
        } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 250))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.onAltAdShow(requestAdParam);
        } else {
            requestAdParam.onFailed("", HexDecryptUtils.decrypt(new byte[]{}, 110));
        }
    }

    /**
     * The splash branch calls destroy with no request, unlike the other branches, which pass the
     * request to their agent.
     */
    public void closeAD(AdCallback requestAdParam) {
        AppLogger.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 48) + requestAdParam.getAction());
        final String action = requestAdParam.getAction();
        if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 31))) {
            if (baseBannerAgent != null) baseBannerAgent.onEmbedClose(requestAdParam);
        } else if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 187))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.onAdClose(requestAdParam);
        } else if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 139))) {
            if (baseSplashAgent != null) baseSplashAgent.destroy();
        } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 147))) {
            if (baseRewardVideoAgent != null) baseRewardVideoAgent.onClickCancel(requestAdParam);
        } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 239))) {
            if (baseIntersitialAgent != null) baseIntersitialAgent.onAltAdClose(requestAdParam);
        } else {
            requestAdParam.onFailed("", Base64DecryptUtils.decrypt(new byte[]{}, 75));
        }
    }

    /**
     * The value is in seconds, because loadAD multiplies it by 1000; setting 0 disables the delay.
     */
    public void setDelayLoadAdTime(int delayLoadAdTime) {
        this.delayLoadAdTime = delayLoadAdTime;
    }

    public int getDelayLoadAdTime() {
        return delayLoadAdTime;
    }

    /**
     * Works in two stages: the action picks one agent, typed as BaseAdHandler, and then onAction
     * receives only the request id. An unknown action reports onFailed and stops, while a known
     * action whose agent is null returns without any report. Both branches that pick baseMsgAgent
     * end the same way.
     */
    public void clearTimeOutAd(AdCallback requestAdParam) {
        AppLogger.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 88) + requestAdParam.getAction());
        final String action = requestAdParam.getAction();
        BaseAdHandler handler;
        if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 185))
                || action.equals(HexDecryptUtils.decrypt(new byte[]{}, 192))
                || action.equals(HexDecryptUtils.decrypt(new byte[]{}, 199))
                || action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 107))
                || action.equals(HexDecryptUtils.decrypt(new byte[]{}, 53))
                || action.equals(HexDecryptUtils.decrypt(new byte[]{}, 25))
                || action.equals(HexDecryptUtils.decrypt(new byte[]{}, 121))) {
            handler = baseMsgAgent;
        } else if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 15))) {
            handler = baseBannerAgent;
        } else if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 82))
                || action.equals(HexDecryptUtils.decrypt(new byte[]{}, 11))) {
            handler = baseIntersitialAgent;
        } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 37))) {
            handler = baseSplashAgent;
        } else if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 190))) {
            handler = baseRewardVideoAgent;
        } else if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 111))) {
            handler = baseMsgAgent;
        } else {
            requestAdParam.onFailed("", Base64DecryptUtils.decrypt(new byte[]{}, 21));
            return;
        }
        if (handler == null) {
            return;
        }
        handler.onAction(requestAdParam.getRequestId());
    }

    /**
     * Starts a load only when the init agent exists and its isLoading flag is false. The listener
     * overrides nothing, so results are not handled here.
     */
    public void loadAdSource(AdRequest adRequest) {
        if (baseInitAgent != null) {
            if (!baseInitAgent.isLoading) {
                baseInitAgent.load(adRequest, new AdLoaderBase.Listener() {
                });
            }
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Gives the splash agent the same loader as baseInitAgent before calling init, so init runs
     * with that loader already set; the four strings pass through unchanged. Without a splash
     * agent, the call only logs.
     */
    public void openSplash(String s1, String s2, String s3, String s4) {
        if (baseSplashAgent != null) {
            baseSplashAgent.loader = baseInitAgent;
            baseSplashAgent.init(s1, s2, s3, s4);
        } else {
            AppLogger.logDebugTagged(TAG, HexDecryptUtils.decrypt(new byte[]{}, 54));
        }
    }

    /**
     * The activity lifecycle hooks default to empty bodies for subclasses to override.
     */
    public void onResume() {
    }

    public void onPause() {

    }

    public void onDestroy() {
    }

    /**
     * The application-level hooks are also empty by default.
     */
    public void applicationOnCreate(Application application) {
    }

    public void applicationAttachBaseContext(Application application, Context context) {

    }
}
