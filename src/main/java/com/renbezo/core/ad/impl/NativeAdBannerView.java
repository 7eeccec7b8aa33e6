/*
 * Banner-style ad view built on BaseAdView, keeping its layout pieces (container, root, content,
 * media holder, title) and a bitmap in public fields. The overridden hooks are native, and static
 * helpers expose the inherited nativeAd and request and let a caller store the bitmap. A static
 * block sets lookupKey once when the class loads.
 */
package com.renbezo.core.ad.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.util._0epXvx;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.renbezo.core.ad.NativeAd;
import com.renbezo.core.ad.base.BaseAdView;
import com.adsdk.ad.agent.AdOpenOptions;
import com.adsdk.ad.agent.AdRequest;
import com.widget.MediaView;

public class NativeAdBannerView extends BaseAdView {

    public ViewGroup container;

    public RelativeLayout rootLayout;
    public LinearLayout contentLayout;
    public MediaView imageHolder;
    public Bitmap bitmap;
    public TextView titleView;

    /**
     * Not final and static, so every banner instance shares the one value and any change to it is
     * seen by all of them.
     */
    public static int defaultSize = 100;

    /**
     * Final, so it is assigned exactly once, in the static block, and can only be read afterwards.
     */
    public static final String lookupKey;

    static {
        _0epXvx.classes2Init0(806);
        lookupKey = Base64DecryptUtils.decrypt(new byte[]{113, 115, 43, 52, 52, 89, 84, 108, 108, 57, 87, 48, 50, 114, 84,
                82, 111, 47, 87, 99, 43, 89, 52, 61, 10}, 228);
    }


    public NativeAdBannerView(@NonNull Context context, NativeAd ad) {
        // Goes through BaseAdView, which may call the oO and o0OOoo0 overrides before any field of
        // this class is assigned.
        super(context, ad);
    }

    // Static accessors to inherited and own state
    public static AdRequest requestOf(NativeAdBannerView view) {
        // requestOf and requestFrom both return the same inherited request field; the nativeAd
        // helpers below likewise all return the one inherited nativeAd.
        return view.request;
    }

    public static NativeAd nativeAdOf(NativeAdBannerView view) {
        return view.nativeAd;
    }

    public static NativeAd nativeAdFrom(NativeAdBannerView view) {
        return view.nativeAd;
    }

    public static AdRequest requestFrom(NativeAdBannerView view) {
        return view.request;
    }

    public static Bitmap bitmapOf(NativeAdBannerView view) {
        return view.bitmap;
    }

    /**
     * Writes the bitmap field and hands the same argument back, so the call can be used inline;
     * passing null clears the field.
     */
    public static Bitmap storeBitmap(NativeAdBannerView view, Bitmap bitmap) {
        view.bitmap = bitmap;
        return bitmap;
    }

    public static NativeAd nativeAdFor(NativeAdBannerView view) {
        return view.nativeAd;
    }

    public static NativeAd nativeAdIn(NativeAdBannerView view) {
        return view.nativeAd;
    }

    /**
     * Called from the BaseAdView constructor, so its result decides whether o0OOoo0(null) runs
     * while the object is still being built.
     */
    @Override
    public native boolean oO();

    @Override
    public native String oOOO0o();

    @Override
    public native void OOooo0(Bitmap bitmap);

    @Override
    public native void ooOooO(TextView titleView);

    @Override
    public native void ooo0O0o0(View root);

    public final native void OOOoOO(FrameLayout container, Bitmap bitmap);

    @Override
    public native void OOoO0o();

    @Override
    public native void ooooO0OO(AdOpenOptions data, String action);

    @Override
    public native void ooo0oO();
}
