/*
 * A LinearLayout that implements S3View and is created from a Context alone, with nothing added
 * beyond its superclass.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.widget.LinearLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.nnative.viewcallback.S3View;

public class AdLinearLayout extends LinearLayout implements S3View {
    public AdLinearLayout(Context context) {
        super(context);
    }

    /**
     * Each field is computed once per instance by a static helper, after LinearLayout's
     * constructor returns.
     */
    private String firstDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 68);
    private String secondDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 255);
    private String thirdDecoded = HexDecryptUtils.decrypt(new byte[]{97}, 84);
}
