/*
 * A FrameLayout marked with the S14View interface. It is built from a Context alone and adds no
 * layout or click handling.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.nnative.viewcallback.S14View;

public class AdFrameWidget extends FrameLayout implements S14View {
    /**
     * Each of these fields is set by a static helper call while an instance is being constructed,
     * before the constructor body runs.
     */
    private String firstDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 108);
    private String secondDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 219);
    private String thirdDecoded = HexDecryptUtils.decrypt(new byte[]{85}, 97);

    public AdFrameWidget(@NonNull Context context) {
        super(context);
    }
}
