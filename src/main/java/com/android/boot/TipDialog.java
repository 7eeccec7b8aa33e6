/*
 * Dialog that back and outside touches cannot dismiss. It uses the PrivacyThemeDialog style, which
 * is applied before setContentView, and the dialog_tip1 layout, both looked up by name through
 * ResourceUtils.
 */
package com.android.boot;

import android.app.Dialog;
import android.content.Context;

import app.res.ResourceUtils;

public class TipDialog extends Dialog {
    public TipDialog(Context context) {
        super(context);
        int tipStyle = ResourceUtils.getStyleId(getContext(), "PrivacyThemeDialog");
        Context tipContext = getContext();
        tipContext.setTheme(tipStyle);
        int tipLayout = ResourceUtils.getLayoutId(getContext(), "dialog_tip1");
        setContentView(tipLayout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
