/*
 * A LinearLayout marked as S1View with no added behaviour, exposing the usual one-, two- and
 * three-argument view constructors.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.nnative.viewcallback.S1View;

public class ClickLinearLayout extends LinearLayout implements S1View {
    private String tag = Base64DecryptUtils.decrypt(new byte[]{}, 243);
    private String mark = HexDecryptUtils.decrypt(new byte[]{-3}, 207);
    private String note = HexDecryptUtils.decrypt(new byte[]{83}, 103);

    public ClickLinearLayout(Context context) {
        // Each shorter constructor fills in a default, null attributes and then style 0, and
        // delegates, so only the three-argument form calls super.
        this(context, null);
    }

    /**
     * This is the form used when the view is inflated from layout XML.
     */
    public ClickLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
