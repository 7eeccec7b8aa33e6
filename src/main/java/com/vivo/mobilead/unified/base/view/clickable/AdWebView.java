/*
 * A CommonWebView that implements S5View. Its constructor only forwards the context and the
 * vertical-scrollbar flag to CommonWebView.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S5View;

public class AdWebView extends CommonWebView implements S5View {
    public AdWebView(Context context, boolean isNeedVerticalScrollbar) {
        super(context, isNeedVerticalScrollbar);
    }

    /**
     * These are filled by static helper calls when each instance is constructed.
     */
    private String firstDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 57);
    private String secondDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 210);
    private String thirdDecoded = Base64DecryptUtils.decrypt(new byte[]{}, 150);
}
