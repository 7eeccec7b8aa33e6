package com.renbezo.core.ad.impl;

import android.support.util._0epXvx;
import android.view.View;

/**
 * Click handler tied to one AdCardView that is fixed at construction; onClick is implemented in
 * native code.
 */
public class AdCardClickListener implements View.OnClickListener {
    public final AdCardView owner;

    static {
        _0epXvx.classes2Init0(501);
    }

    public AdCardClickListener(AdCardView owner) {
        this.owner = owner;
    }

    @Override
    public native void onClick(View v);
}
