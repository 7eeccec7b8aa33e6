/*
 * Sets an empty FrameLayout as its content, fetches the object NativeDispatchProxy keeps under the
 * intent's ad id, and, when that object is a NativeAdView, wraps it in an AdPopupView. The popup
 * attaches its views to that root through the AdHost given to show.
 */
package com.shell;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import ad.manager.AdHost;
import ad.manager.NativeDispatchProxy;
import ad.nativeview.AdPopupView;
import ads.banner.view.CloseListener;
import sdk.ads.core.nativead.NativeAdView;

/** Shows one loaded native ad (its id in the intent) on a screen of its own; closing the ad closes the screen. */
public class AdLandingActivity extends Activity {
    public static final String EXTRA_AD_ID = "adId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declared final so the anonymous AdHost below can add views to it.
        final FrameLayout root = new FrameLayout(this);
        setContentView(root);
        // Without the ad id extra the lookup is made with -1.
        Object data = NativeDispatchProxy.getInstance().getDataById(getIntent().getIntExtra(EXTRA_AD_ID, -1));
        // instanceof is false for null as well, so a missing id, an unknown id or an entry of
        // another type ends the screen before any view is built.
        if (!(data instanceof NativeAdView)) {
            finish();
            // finish only schedules the close, so this return keeps onCreate from going on.
            return;
        }
        AdPopupView view = new AdPopupView(this, (NativeAdView) data);
        view.setCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        view.show(new AdHost() {
            @Override
            public void addADView(View adView, String tag) {
                // The tag is not used; the view is added with the FrameLayout's default params,
                // which fill the root.
                root.addView(adView);
            }

            @Override
            public Activity getActivity() {
                return AdLandingActivity.this;
            }
        });
    }
}
