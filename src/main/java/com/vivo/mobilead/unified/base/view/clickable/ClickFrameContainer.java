/*
 * A FrameLayout carrying the S9View type with no behaviour of its own. Its only constructor takes
 * just a context, so it can be created in code but not inflated from XML with attributes.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.nnative.viewcallback.S9View;

public class ClickFrameContainer extends FrameLayout implements S9View {
    private String tag = HexDecryptUtils.decrypt(new byte[]{60}, 14);
    private String mark = Base64DecryptUtils.decrypt(new byte[]{}, 66);
    private String note = Base64DecryptUtils.decrypt(new byte[]{}, 128);

    public ClickFrameContainer(@NonNull Context context) {
        super(context);
    }
}
