/*
 * Base for this package's modal dialogs. The constructor builds the window from a
 * DialogContentView through the overridable setupLayout, caches the title, content and button
 * views from it, and then clears one view's background. Subclasses replace setupLayout to choose a
 * layout style. They set texts and click handlers only after super returns, because the views are
 * bound only then. The title and content setters render HTML and do nothing when their view is
 * absent, while the button setters expect a bound button.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class BaseDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    public DialogContentView contentLayout;

    /**
     * Tap guard shared with subclasses: a click handler sets it, and only resetClicked clears it.
     */
    public boolean clicked = false;
    public Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(false);
        // setupLayout is called from the constructor, so an override runs before subclass fields
        // are assigned. bindViews must come after it because it reads contentLayout.
        setupLayout();
        bindViews();
        clearBackground();
    }

    private void bindViews() {
        if (contentLayout != null) {
            titleView = contentLayout.getTitleTextView();
            contentView = contentLayout.getContentView();
            leftButton = contentLayout.getLeftButton();
            rightButton = contentLayout.getRightButton();
        }
    }

    // The view looked up by name may not exist; failures are ignored.
    private void clearBackground() {
        try {
            findViewById(getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 240), null, null)).setBackgroundColor(0);
        } catch (Exception ignored) {
        }
    }

    public void setContentText(String text) {
        if (contentView != null) {
            contentView.setText(Html.fromHtml(text));
        }
    }

    /**
     * Requires the layout to supply a left button. It returns the button so the caller can chain a
     * click listener.
     */
    public TextView setLeftButtonText(String text) {
        leftButton.setText(text);
        return leftButton;
    }

    public void setupLayout() {
        // A transparent window background leaves only the content view's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DialogContentView content = new DialogContentView(context);
        setContentView(content, content.getDefaultLayoutParams());
        contentLayout = content;
    }

    public void resetClicked() {
        clicked = false;
    }

    public View getContentView() {
        return contentView;
    }

    public Context getHostContext() {
        return context;
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(Html.fromHtml(text));
        }
    }

    public TextView setRightButtonText(String text) {
        rightButton.setText(text);
        return rightButton;
    }
}
