/*
 * Drives the vivo banner SDK, keeping two SparseArrays keyed by each request's ad key: the banner
 * ad objects and the views they deliver. loadBanner files the ad at once and its view when the SDK
 * reports ready. openBanner puts that view into a host. closeBanner, which also runs on the SDK's
 * own close, removes the view, destroys the ad and tells the game. All other SDK events are
 * forwarded to the request's load, show, click and failure calls.
 */
package ad.sdk.vivo.agent;

import android.util.SparseArray;
import android.view.View;

import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import ad.manager.AdCallback;
import ad.manager.AdHost;
import ad.manager.AdManager2;
import app.init.AppSdk;
import app.toast.ViewUtils;

/** Banner ads: loads one banner a request, shows its view in the host, closes it. */
public class BannerController {
    /**
     * Filed when loading starts, so clearTimeOutAd can destroy a banner that has not yet delivered
     * a view.
     */
    private final SparseArray<UnifiedVivoBannerAd> bannerAds = new SparseArray<>();
    /**
     * Only banners that reported ready have a view here, and openBanner relies on it.
     */
    private final SparseArray<View> bannerViews = new SparseArray<>();

    public void loadBanner(final AdCallback adCallback) {
        final int key = adCallback.getAdKey();
        AdParams adParams = new AdParams.Builder(adCallback.getPosId()).build();
        UnifiedVivoBannerAd ad = new UnifiedVivoBannerAd(AppSdk.getSdk().getCurrentActivity(), adParams, new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdReady(View view) {
                // The view is kept but not shown; showing waits for openBanner.
                bannerViews.put(key, view);
                adCallback.onLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                // The failed banner object is forgotten, but any view slot under the key is left
                // as it is.
                bannerAds.remove(key);
                // The numeric code becomes a string through concatenation.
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
                closeBanner(adCallback);
            }
        });
        bannerAds.put(key, ad);
        ad.loadAd();
    }

    public void openBanner(AdCallback adCallback, AdHost adHost) {
        showInHost(bannerViews.get(adCallback.getAdKey()), adCallback, adHost, "banner not loaded");
    }

    /** Shows a loaded ad view in the host (without one, where the ad manager places it); tells the game where none was loaded. */
    static void showInHost(View view, AdCallback adCallback, AdHost adHost, String notLoaded) {
        // A missing view is reported to the game as FAILED with the given message, rather than
        // thrown.
        if (view == null) {
            adCallback.onError("", notLoaded, "", "");
            return;
        }
        // Detached first, because a view can have only one parent.
        ViewUtils.removeFromParent(view);
        if (adHost != null) {
            adHost.addADView(view, adCallback.getPlacement());
        } else {
            AdManager2.getInstance().register(view, adCallback.getPlacement());
        }
    }

    public void closeBanner(AdCallback adCallback) {
        // Read before clearTimeOutAd removes it, so CLOSE is reported only for a banner whose view
        // had loaded.
        View view = bannerViews.get(adCallback.getAdKey());
        clearTimeOutAd(adCallback);
        if (view != null) {
            adCallback.onClosed();
        }
    }

    public void clearTimeOutAd(AdCallback adCallback) {
        int key = adCallback.getAdKey();
        // The view is taken off screen before it is forgotten and the ad destroyed.
        ViewUtils.removeFromParent(bannerViews.get(key));
        bannerViews.remove(key);
        UnifiedVivoBannerAd ad = bannerAds.get(key);
        if (ad != null) {
            ad.destroy();
            bannerAds.remove(key);
        }
    }
}
