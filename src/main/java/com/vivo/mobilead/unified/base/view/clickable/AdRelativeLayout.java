/*
 * A RelativeLayout that implements S8View and carries no behaviour of its own. The one- and
 * two-argument constructors fill in a null attribute set and a zero default style, then defer to
 * the three-argument form.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdRelativeLayout extends RelativeLayout implements S8View {

    public AdRelativeLayout(Context context) {
        this(context, null);
    }

    public AdRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor calls super, so the instance fields below are initialized during this
     * call, whichever constructor the caller used.
     */
    public AdRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String firstDecoded = HexDecryptUtils.decrypt(new byte[]{-59}, 244);
    private String secondDecoded = HexDecryptUtils.decrypt(new byte[]{97}, 82);
    private String thirdDecoded = HexDecryptUtils.decrypt(new byte[]{4}, 49);
}
