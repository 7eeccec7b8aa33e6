/*
 * Single-method contract that attaches an ad to a view group, given its media views and the layout
 * parameters to use.
 */
package com.renbezo.core.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public interface AdRegistrar {
    void registerAd(ViewGroup viewGroup, List<View> mediaViews, FrameLayout.LayoutParams layoutParams);
}
