/*
 * Builds a vertical LinearLayout in code: a title and a body text, then a row aligned to the end
 * edge with a grey "Cancel" and a blue "OK" TextView. Spacing is based on 16 dp, and
 * getDefaultLayoutParams gives a 300 dp wide, wrap-height size. Callers set the texts and click
 * handlers through the getters. ERROR style changes only the title colour.
 */
package com.vivo.sdkplugin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The SDK's prompt body, built in code: a title, a text and two buttons. */
public class DialogContentView extends LinearLayout {
    private final TextView title;
    private final TextView content;
    private final TextView left;
    private final TextView right;

    public enum Style { NORMAL, ERROR }

    public DialogContentView(Context context) {
        this(context, Style.NORMAL);
    }

    public DialogContentView(Context context, Style style) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp in pixels, cut down to a whole number: density 2.0 gives 32 px, and density 1.33
        // gives 21 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // Float division keeps half a pixel of radius when pad is odd: 21 gives 10.5.
        bg.setCornerRadius(pad / 2f);
        setBackground(bg);
        // ERROR gives the title a red colour; NORMAL leaves it black.
        title = text(context, 18, style == Style.ERROR ? Color.rgb(0xc6, 0x28, 0x28) : Color.BLACK);
        content = text(context, 15, Color.DKGRAY);
        addView(title);
        addView(content);
        LinearLayout buttons = new LinearLayout(context);
        // END puts the buttons at the right edge in left-to-right layouts and at the left in
        // right-to-left ones.
        buttons.setGravity(Gravity.END);
        left = text(context, 15, Color.GRAY);
        right = text(context, 15, Color.rgb(0x1a, 0x73, 0xe8));
        left.setText("Cancel");
        right.setText("OK");
        // Buttons get half the vertical padding by integer division: pad 21 gives 10 above and
        // below.
        left.setPadding(pad, pad / 2, pad, pad / 2);
        right.setPadding(pad, pad / 2, pad, pad / 2);
        buttons.addView(left);
        buttons.addView(right);
        addView(buttons);
    }

    private static TextView text(Context c, int sp, int color) {
        TextView t = new TextView(c);
        // A setTextSize call without a unit reads the size as sp, so the text follows the user's
        // font scale.
        t.setTextSize(sp);
        t.setTextColor(color);
        return t;
    }

    public TextView getTitleTextView() { return title; }
    public TextView getContentView() { return content; }
    public TextView getLeftButton() { return left; }
    public TextView getRightButton() { return right; }

    public ViewGroup.LayoutParams getDefaultLayoutParams() {
        // 300 dp converted to pixels: density 3.0 gives 900 px.
        return new ViewGroup.LayoutParams((int) (300 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
