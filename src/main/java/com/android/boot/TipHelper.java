/*
 * Shows a tip in a new TipDialog each time. It fills the mos_title and mos_txtinfo views, sets the
 * width to 80% of the screen and shifts the dialog upward, and wires btn_enter to run the confirm
 * listener and then dismiss. Listeners are stored through chained setters and read only at click
 * time, so a listener set after a tip is shown still takes effect. showTip2 repeats the same
 * steps.
 */
package com.android.boot;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.res.ResourceUtils;

public class TipHelper {
    /**
     * Context used to build dialogs, look up view ids and get the window service.
     */
    private Context act;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    public interface OnSweetClickListener {
        void onClick();
    }

    public TipHelper(Context c) {
        act = c;
    }

    public TipHelper setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public TipHelper setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public void showTip(String title, String tip) {
        // Views are looked up before show; this works because TipDialog's constructor has already
        // set its content view.
        final TipDialog dialog = new TipDialog(act);
        TextView tvTitle = dialog.findViewById(ResourceUtils.getId(act.getApplicationContext(), "mos_title"));
        TextView tvContent = dialog.findViewById(ResourceUtils.getId(act.getApplicationContext(), "mos_txtinfo"));
        TextView btnOk = dialog.findViewById(ResourceUtils.getId(act.getApplicationContext(), "btn_enter"));
        dialog.show();
        tvTitle.setText(title);
        // Highlight colour 0 is transparent, which hides the tap highlight on links, and
        // LinkMovementMethod lets links inside the tip text respond to taps.
        tvContent.setHighlightColor(0);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(tip);
        WindowManager windowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        // For example, a 1080x1920 display gives a width of 864 px and y = -288, moving the dialog
        // 288 px upward.
        wlp.width = (int) (display.getWidth() * 0.8); // set width,0.8 is
        // 80%
        wlp.y = -(int) (display.getHeight() * 0.15);

        // Writes the modified params back so the window applies the new width and offset.
        dialog.getWindow().setAttributes(wlp);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener runs first and the dialog closes afterward; with no
                // listener, the button only dismisses.
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Same steps, views, sizing and confirm handling as showTip, so callers get the same behaviour
     * from either method.
     */
    public void showTip2(String title, String tip) {
        final TipDialog dialog = new TipDialog(act);
        TextView tvTitle = dialog.findViewById(ResourceUtils.getId(act.getApplicationContext(), "mos_title"));
        TextView tvContent = dialog.findViewById(ResourceUtils.getId(act.getApplicationContext(), "mos_txtinfo"));
        TextView btnOk = dialog.findViewById(ResourceUtils.getId(act.getApplicationContext(), "btn_enter"));
        dialog.show();
        tvTitle.setText(title);
        tvContent.setHighlightColor(0);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(tip);
        WindowManager windowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.width = (int) (display.getWidth() * 0.8); // set width,0.8 is
        // 80%
        wlp.y = -(int) (display.getHeight() * 0.15);

        dialog.getWindow().setAttributes(wlp);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick();
                }
                dialog.dismiss();
            }
        });
    }
}
