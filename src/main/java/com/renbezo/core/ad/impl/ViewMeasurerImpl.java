package com.renbezo.core.ad.impl;

import android.support.util._0epXvx;

import com.adsdk.ad.agent.AdRequest;

/**
 * ViewMeasurer bound to one MeasuredAdView that is fixed at construction; ooo0oO takes the request
 * and returns an int from native code.
 */
public class ViewMeasurerImpl implements ViewMeasurer {
    public final MeasuredAdView owner;

    static {
        _0epXvx.classes2Init0(320);
    }

    public ViewMeasurerImpl(MeasuredAdView owner) {
        this.owner = owner;
    }

    @Override
    public native int ooo0oO(AdRequest request);
}
