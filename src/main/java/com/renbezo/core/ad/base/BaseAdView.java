/*
 * Abstract base for ad views built on AbstractAdView, each bound to one NativeAd at construction.
 * Its constructors all funnel into the four-argument form, which can open the ad straight away
 * with null options, and the methods it declares or overrides are implemented in native code.
 */
package com.renbezo.core.ad.base;

import settings.MusicSettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.util._0epXvx;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renbezo.core.ad.AdCreative;
import com.renbezo.core.ad.NativeAd;
import com.adsdk.ad.agent.AdOpenOptions;
import com.adsdk.ad.agent.AdRequest;

public abstract class BaseAdView extends AbstractAdView {
    static {
        // Runs once at class initialization, before any constructor or native method of this class
        // can be used.
        _0epXvx.classes2Init0(2);
    }

    public BaseAdView(@NonNull Context context, NativeAd ad) {
        this(context, null, ad);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAd ad) {
        // A null attrs means no XML attributes, and passing 0 for defStyleAttr applies no default
        // style attribute.
        this(context, attrs, 0, ad);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAd ad) {
        super(context, attrs, defStyleAttr, ad);
        // oO is a virtual call made during construction, so a subclass override such as
        // NativeAdBannerView's runs before that subclass's own constructor body; when it returns
        // true, o0OOoo0 is called with null options.
        if (oO()) {
            o0OOoo0(null);
        }
    }

    public native void Oo0ooO0(String slot, MusicSettings.Listener listener);

    public native String OooooO();

    @Override
    public native void o0OOoO0(AdCreative ad);

    @Override
    public native void o0OOoo0(AdOpenOptions data);

    public native int o0ooO0O(AdRequest ad);

    public native void oo0O0O(LinearLayout layout);

    public native ImageView oo0o0o(Context context, Bitmap bitmap);

    public native void ooOooO(TextView textView);

    @Override
    public native void oooO0o0(AdOpenOptions data);

    @Override
    public native void ooooO0OO(AdOpenOptions data, String action);
}
