/*
 * Drives the vivo reward-video SDK. loadAd creates one video ad for the request and files it by ad
 * key once ready. showAd plays it in an activity, and the SDK's close forgets it and reports
 * CLOSE. When the SDK verifies the reward, it is reported as its own REWARD event, separate from
 * the close.
 */
package ad.sdk.vivo.agent;

import android.app.Activity;
import android.util.SparseArray;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import ad.manager.AdCallback;
import ad.manager.AdHost;
import app.init.AppSdk;

/** Reward videos: loads one a request, shows it, tells the game of the reward and the close. */
public class RewardVideoController {
    /**
     * Only ads that reported ready, so showAd fails for one still loading or already closed.
     */
    private final SparseArray<UnifiedVivoRewardVideoAd> readyAds = new SparseArray<>();
    private boolean prefetchEnabled;

    public void loadAd(final AdCallback adCallback) {
        final int key = adCallback.getAdKey();
        AdParams adParams = new AdParams.Builder(adCallback.getPosId()).build();
        // A one-element array lets the listener reach the ad created in the same statement.
        final UnifiedVivoRewardVideoAd[] ad = new UnifiedVivoRewardVideoAd[1];
        // Loaded with the Application context; an activity is needed only at show time.
        ad[0] = new UnifiedVivoRewardVideoAd(AppSdk.getSdk().getApplication(), adParams, new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                readyAds.put(key, ad[0]);
                adCallback.onLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                readyAds.remove(key);
                adCallback.onLoadFailed("" + vivoAdError.getCode(), vivoAdError.getMsg());
            }

            @Override
            public void onAdClick() {
                adCallback.onClicked();
            }

            @Override
            public void onAdShow() {
                adCallback.onShown();
            }

            @Override
            public void onAdClose() {
                removeAd(adCallback);
            }

            @Override
            public void onRewardVerify() {
                // Reported as soon as the SDK verifies the reward, independently of the close.
                adCallback.onReward();
            }
        });
        ad[0].loadAd();
    }

    public void showAd(AdCallback adCallback, AdHost adHost) {
        UnifiedVivoRewardVideoAd ad = readyAds.get(adCallback.getAdKey());
        // The host's activity is preferred. Without a host, or when the host has no activity, the
        // current activity is used.
        Activity activity = adHost != null && adHost.getActivity() != null ? adHost.getActivity() : AppSdk.getSdk().getCurrentActivity();
        // A missing ad and a missing activity both produce the same "not loaded" FAILED report.
        if (ad == null || activity == null) {
            adCallback.onError("", "reward video not loaded", "", "");
            return;
        }
        ad.showAd(activity);
    }

    public void removeAd(AdCallback adCallback) {
        // Forgotten before the game hears CLOSE.
        releaseAd(adCallback);
        adCallback.onClosed();
    }

    public void releaseAd(AdCallback adCallback) {
        // Forgets the ad without telling the game.
        readyAds.remove(adCallback.getAdKey());
    }

    public boolean isPrefetchEnabled() {
        return prefetchEnabled;
    }

    /**
     * Empty host lifecycle hooks.
     */
    public void onHostPause() {
    }

    public void onHostResume() {
    }
}
