/*
 * A FrameLayout that takes on the S8View interface and adds no layout, drawing or touch behaviour
 * of its own. Each of its three constructors ends in the three-argument one, which passes the
 * context, attributes and default style straight to FrameLayout.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdFrameLayout extends FrameLayout implements S8View {

    public AdFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The field initializers below run here, right after super returns, because this is the only
     * constructor that calls super directly. The other two reach it through this(...).
     */
    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String firstDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 88);
    private String secondDecoded = HexDecryptUtils.decrypt(new byte[]{24}, 43);
    private String thirdDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 106);
}
