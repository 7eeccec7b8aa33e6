/*
 * A FrameLayout typed as S1View that adds no behaviour and only supplies the standard view
 * constructors.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.nnative.viewcallback.S1View;

public class ClickFrameLayout extends FrameLayout implements S1View {
    private String tag = Base64DecryptUtils.decrypt(new byte[]{}, 4);
    private String mark = Base64DecryptUtils.decrypt(new byte[]{}, 175);
    private String note = HexDecryptUtils.decrypt(new byte[]{-125}, 183);

    public ClickFrameLayout(@NonNull Context context) {
        // This passes null attributes to the two-argument form, which passes style 0, so every
        // path ends in the three-argument super call.
        this(context, null);
    }

    /**
     * LayoutInflater uses this signature, which lets the view be declared in layout XML.
     */
    public ClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
