/*
 * A Dialog that sets its layout and fixes its window at a size given in dp, centered on screen.
 * Width is always converted through dpToPx. A negative height skips conversion and is applied as
 * given.
 */
package app.consent.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.consent.ConsentManager;

/**
 * 固定大小的Dialog，传入大小单位为dp
 */
public class FixedSizeDialog extends Dialog {

    public FixedSizeDialog(Context context, float width, float height, int layoutId, int styleId) {
        super(context, styleId);
        setContentView(layoutId);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ConsentManager.dpToPx(context, width);
        // Negative heights pass through unchanged, so WindowManager.LayoutParams constants such as
        // WRAP_CONTENT (-2) can be given as -2f. Width has no such branch.
        if (height < .0f) {
            layoutParams.height = (int) height;
        } else {
            layoutParams.height = ConsentManager.dpToPx(context, height);
        }
        layoutParams.gravity = Gravity.CENTER;
        // setAttributes hands the edited parameters back to the window so the new size and gravity
        // take effect.
        window.setAttributes(layoutParams);
    }
}
