package com.renbezo.core.ad.impl;

import android.support.util._0epXvx;
import android.view.View;

/**
 * Final click handler tied to one OverlayAdView that is fixed at construction; its onClick is
 * final and implemented in native code.
 */
public final class AdCloseClickListener implements View.OnClickListener {
    public final OverlayAdView owner;

    static {
        _0epXvx.classes2Init0(133);
    }

    public AdCloseClickListener(OverlayAdView owner) {
        this.owner = owner;
    }

    @Override
    public final native void onClick(View v);
}
