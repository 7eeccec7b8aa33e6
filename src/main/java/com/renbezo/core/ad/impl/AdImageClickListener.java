package com.renbezo.core.ad.impl;

import android.support.util._0epXvx;
import android.view.View;

/**
 * Click handler tied to one NativeAdImageView that is fixed at construction; onClick is
 * implemented in native code for that view.
 */
public class AdImageClickListener implements View.OnClickListener {
    public final NativeAdImageView owner;

    static {
        _0epXvx.classes2Init0(107);
    }

    public AdImageClickListener(NativeAdImageView adView) {
        this.owner = adView;
    }

    @Override
    public native void onClick(View v);
}
