/*
 * Image-style ad view built on BaseAdView that keeps its icon, overlay, media holder, headline,
 * body, body layout, call-to-action view and a cached bitmap in public fields, along with an image
 * height and a display mode. The overridden hooks and the final helpers are native. Static helpers
 * expose the inherited nativeAd and request, the icon and overlay views, and a text conversion
 * routed through O0O0OOo0.
 */
package com.renbezo.core.ad.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.util._0epXvx;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renbezo.core.ad.NativeAd;
import com.renbezo.core.ad.base.BaseAdView;
import com.adsdk.ad.agent.AdOpenOptions;
import com.adsdk.ad.agent.AdRequest;
import com.widget.MediaView;

public class NativeAdImageView extends BaseAdView {


    /**
     * imageHeight and displayMode start at 0 until something assigns them.
     */
    public int imageHeight;
    public int displayMode;

    public ImageView iconView;
    public View overlayView;
    public MediaView mediaHolder;
    public TextView headlineView;
    public TextView bodyView;
    public LinearLayout bodyLayout;
    public TextView ctaView;
    public Bitmap cachedBitmap;

    static {
        _0epXvx.classes2Init0(284);
    }


    public NativeAdImageView(@NonNull Context context, @NonNull NativeAd nativeAd) {
        // Rejects nothing itself; the NativeAd goes to BaseAdView, whose constructor may already
        // call oO and o0OOoo0 on this view.
        super(context, nativeAd);
    }

    // Static accessors to inherited and own state
    public static AdRequest requestOf(NativeAdImageView view) {
        return view.request;
    }

    public static NativeAd nativeAdOf(NativeAdImageView view) {
        return view.nativeAd;
    }

    /**
     * Stores into cachedBitmap and returns the same argument, so the call can be used inline.
     */
    public static Bitmap storeBitmap(NativeAdImageView view, Bitmap bitmap) {
        view.cachedBitmap = bitmap;
        return bitmap;
    }

    public static NativeAd nativeAdFrom(NativeAdImageView view) {
        return view.nativeAd;
    }

    public static AdRequest requestFrom(NativeAdImageView view) {
        return view.request;
    }

    public static NativeAd nativeAdFor(NativeAdImageView view) {
        return view.nativeAd;
    }

    public static NativeAd nativeAdIn(NativeAdImageView view) {
        return view.nativeAd;
    }

    /**
     * Returns the field as it stands, which stays null until a view has been assigned; iconViewOf
     * below behaves the same way.
     */
    public static View overlayViewOf(NativeAdImageView view) {
        return view.overlayView;
    }

    public static ImageView iconViewOf(NativeAdImageView view) {
        return view.iconView;
    }

    /**
     * Static route into the final native O0O0OOo0, so a caller holding only the view can convert
     * text; the result comes straight back.
     */
    public static String convertText(NativeAdImageView view, String text) {
        return view.O0O0OOo0(text);
    }

    @Override
    public native void OOoO0o();

    @Override
    public native boolean oO();

    @Override
    public native String oOOO0o();


    @Override
    public native void OOooo0(Bitmap bitmap);

    public final native void O0OOooOO();

    @Override
    public native void ooo0O0o0(View root);


    public final native void ooO0O(TextView target);


    public final native void ooo0ooo(MediaView container, Bitmap bitmap);

    public final native String O0O0OOo0(String text);


    @Override
    public native void ooooO0OO(AdOpenOptions data, String action);

    @Override
    public native void ooo0oO();
}
