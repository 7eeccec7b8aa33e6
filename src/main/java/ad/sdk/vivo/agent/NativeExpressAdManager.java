/*
 * Drives the vivo native-express SDK. loadMsg requests an express view and files it by ad key when
 * ready. openSplash places that view in a host through BannerController.showInHost. clearTimeOutAd
 * takes the view off screen, destroys it and forgets it. Only the delivered views are kept, not
 * the SDK ad object, and a close from the SDK clears the view before CLOSE is reported.
 */
package ad.sdk.vivo.agent;

import android.util.SparseArray;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import ad.manager.AdCallback;
import ad.manager.AdHost;
import app.init.AppSdk;
import app.toast.ViewUtils;

/** Native-express ads: loads one express view a request and shows it in the host. */
public class NativeExpressAdManager {
    private final SparseArray<VivoNativeExpressView> expressViews = new SparseArray<>();

    public void loadMsg(final AdCallback adCallback) {
        final int key = adCallback.getAdKey();
        AdParams adParams = new AdParams.Builder(adCallback.getPosId()).build();
        // The ad object is used only to start loading; the listener holds the request and key it
        // needs.
        new UnifiedVivoNativeExpressAd(AppSdk.getSdk().getCurrentActivity(), adParams, new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdReady(VivoNativeExpressView expressView) {
                expressViews.put(key, expressView);
                adCallback.onLoaded();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                // Nothing is removed on failure, so a view filed earlier under the same key stays.
                adCallback.onLoadFailed("" + vivoAdError.getCode(), vivoAdError.getMsg());
            }

            @Override
            public void onAdClick(VivoNativeExpressView expressView) {
                adCallback.onClicked();
            }

            @Override
            public void onAdShow(VivoNativeExpressView expressView) {
                adCallback.onShown();
            }

            @Override
            public void onAdClose(VivoNativeExpressView expressView) {
                // Cleared before CLOSE is reported, so the game no longer finds the view when it
                // hears of the close.
                clearTimeOutAd(adCallback);
                adCallback.onClosed();
            }
        }).loadAd();
    }

    public void openSplash(AdCallback adCallback, AdHost adHost) {
        // A missing view is reported to the game as FAILED with this message.
        BannerController.showInHost(expressViews.get(adCallback.getAdKey()), adCallback, adHost, "native express ad not loaded");
    }

    public void clearTimeOutAd(AdCallback adCallback) {
        VivoNativeExpressView view = expressViews.get(adCallback.getAdKey());
        // Does nothing when no view is filed, so a second call does nothing.
        if (view != null) {
            ViewUtils.removeFromParent(view);
            view.destroy();
            expressViews.remove(adCallback.getAdKey());
        }
    }

    /**
     * Empty lifecycle hooks; pausing and resuming change nothing here.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
