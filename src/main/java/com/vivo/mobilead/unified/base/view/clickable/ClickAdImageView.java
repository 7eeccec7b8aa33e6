/*
 * Turns a click on a media ad view into an AdClickInfo and hands it to the inherited click
 * listener. The info carries the raw and view-relative touch coordinates, a widget-click flag of
 * true, the default click config, and the jump and area values NativeManager computes for the
 * clicked view. The coordinates and listener come from AdMediaView, and the constructors chain
 * down to the three-argument form.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.view.AdMediaView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.ClickArea;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

public class ClickAdImageView extends AdMediaView implements S9View {
    private String tag = Base64DecryptUtils.decrypt(new byte[]{}, 3);
    private String mark = HexDecryptUtils.decrypt(new byte[]{88}, 108);
    private String note = Base64DecryptUtils.decrypt(new byte[]{}, 190);

    public ClickAdImageView(Context context) {
        this(context, null);
    }

    @Override
    public void onClick(View view) {
        // Starts with an empty AdClickInfo so the listener still gets a non-null object if
        // building the full one throws.
        AdClickInfo clickInfo = new AdClickInfo();
        try {
            // An Exception from create or from either NativeManager lookup is swallowed, so the
            // empty info above is what gets delivered.
            clickInfo = AdClickInfo.create(rawClickX, rawClickY, clickX, clickY, true, ClickArea.ClickConfig.DEFAULT)
                    .setJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
        } catch (Exception e) {
        }
        // The info is built before this check, so the NativeManager lookups run even when no
        // listener is set.
        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }
    }

    public ClickAdImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickAdImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
