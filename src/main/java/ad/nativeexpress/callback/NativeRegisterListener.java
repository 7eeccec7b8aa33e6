/*
 * When the app binds a NativeAdView to its layout, this listener passes the binder's view, the
 * click views, the stored callback and the layout params to NativeAdHelper.registerView. The cast
 * assumes the binder's view is a ViewGroup.
 */
package ad.nativeexpress.callback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import sdk.ads.core.nativead.AdActionType;
import sdk.ads.core.nativead.NativeAdBinder;
import sdk.ads.core.nativead.NativeAdView;

public class NativeRegisterListener implements AdActionType.RegisterListener {
    public final NativeAdLoadListener loadListener;
    public final NativeAdView nativeAdView;

    public NativeRegisterListener(NativeAdLoadListener nativeAdLoadListener, NativeAdView nativeAdView) {
        loadListener = nativeAdLoadListener;
        this.nativeAdView = nativeAdView;
    }

    @Override
    public void registerAd(NativeAdBinder nativeAdBinder, List<View> list, FrameLayout.LayoutParams layoutParams) {
        loadListener.helper.registerView((ViewGroup) nativeAdBinder.getView(), list, loadListener.adCallback, layoutParams, nativeAdView);
    }
}
