/*
 * Drives the vivo interstitial SDK. loadAd creates one ad for the request and files it by ad key
 * only once the SDK reports it ready. showAd shows a filed ad, and the SDK's close forgets it and
 * tells the game. Each SDK event is forwarded to the matching call on the request.
 */
package ad.sdk.vivo.agent;

import android.util.SparseArray;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import ad.manager.AdCallback;
import ad.manager.AdHost;
import app.init.AppSdk;

/** Interstitial ads: loads one a request and shows it over the activity it was loaded for. */
public class InterstitialAdManager {
    /**
     * Holds only ads that reported ready, so showAd fails for an ad still loading.
     */
    private final SparseArray<UnifiedVivoInterstitialAd> readyAds = new SparseArray<>();

    public void loadAd(final AdCallback adCallback) {
        final int key = adCallback.getAdKey();
        AdParams adParams = new AdParams.Builder(adCallback.getPosId()).build();
        // A one-element array lets the listener reach the ad object created in the same statement,
        // which a local variable could not.
        final UnifiedVivoInterstitialAd[] ad = new UnifiedVivoInterstitialAd[1];
        // The ad is bound to the activity that is current at load time; showAd shows it there and
        // ignores the host.
        ad[0] = new UnifiedVivoInterstitialAd(AppSdk.getSdk().getCurrentActivity(), adParams, new UnifiedVivoInterstitialAdListener() {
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
        });
        ad[0].loadAd();
    }

    public void showAd(AdCallback adCallback, AdHost adHost) {
        UnifiedVivoInterstitialAd ad = readyAds.get(adCallback.getAdKey());
        if (ad == null) {
            // A missing ad is reported to the game as FAILED rather than shown.
            adCallback.onError("", "interstitial not loaded", "", "");
            return;
        }
        ad.showAd();
    }

    /** Forgets the request's ad and tells the game it closed. */
    public void removeAd(AdCallback adCallback) {
        // By the time the game hears CLOSE, the ad can no longer be shown.
        removeAdQuietly(adCallback);
        adCallback.onClosed();
    }

    public void removeAdQuietly(AdCallback adCallback) {
        // Forgets the ad without reporting anything to the game.
        readyAds.remove(adCallback.getAdKey());
    }
}
