package com.renbezo.core.ad.impl;

import android.support.util._0epXvx;
import android.view.ViewTreeObserver;

/**
 * Pre-draw hook for one MeasuredAdView; the value that onPreDraw returns tells the view tree
 * whether to go on with the current draw (true) or cancel it (false).
 */
public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final MeasuredAdView owner;

    static {
        _0epXvx.classes2Init0(85);
    }

    public PreDrawListener(MeasuredAdView owner) {
        this.owner = owner;
    }

    @Override
    public native boolean onPreDraw();
}
