package com.renbezo.core.ad.impl;

import android.support.util._0epXvx;
import android.view.View;

/**
 * Click handler tied to one OverlayAdView that is fixed at construction; onClick is implemented in
 * native code.
 */
public class AdActionClickListener implements View.OnClickListener {
    public final OverlayAdView owner;

    static {
        _0epXvx.classes2Init0(217);
    }

    public AdActionClickListener(OverlayAdView owner) {
        this.owner = owner;
    }

    @Override
    public native void onClick(View v);
}
