package com.renbezo.core.ad.impl;

import android.support.util._0epXvx;
import android.view.View;

/**
 * Final click handler tied to one AdCardView that is fixed at construction; its onClick is final
 * and implemented in native code.
 */
public final class AdFooterClickListener implements View.OnClickListener {
    public final AdCardView owner;

    static {
        _0epXvx.classes2Init0(293);
    }

    public AdFooterClickListener(AdCardView owner) {
        this.owner = owner;
    }

    @Override
    public final native void onClick(View v);
}
