package com.renbezo.core.ad.impl;

import android.support.util._0epXvx;
import android.view.View;

/**
 * Click handler tied to one HeaderAdView that is fixed at construction; onClick is implemented in
 * native code.
 */
public class AdHeaderClickListener implements View.OnClickListener {
    public final HeaderAdView owner;

    static {
        _0epXvx.classes2Init0(165);
    }

    public AdHeaderClickListener(HeaderAdView owner) {
        this.owner = owner;
    }

    @Override
    public native void onClick(View v);

}
