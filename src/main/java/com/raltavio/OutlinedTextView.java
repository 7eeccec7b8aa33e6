/*
 * Draws text with an outline by keeping a second, unattached TextView that holds the same text.
 * That view's paint uses STROKE style in outlineColor. onDraw paints it first, then draws the
 * normal text over it. Measure, layout and layout params are passed on to the inner view so both
 * render at the same size, and onMeasure copies this view's text into it.
 */
package com.raltavio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yysg.kxlyl.vivo.R;

public class OutlinedTextView extends TextView {

    /**
     * Never added to the hierarchy and drawn only by hand. It is built with the same attrs so it
     * picks up the same text styling.
     */
    private TextView outlineTextView;

    private int outlineColor = Color.BLACK;
    /**
     * Field default of 10; when a TypedArray is obtained, init replaces it with the attribute
     * value or 2 if the attribute is absent.
     */
    private int outlineWidth = 10;

    public OutlinedTextView(Context context) {
        super(context);
        outlineTextView = new TextView(context);
        init(null);
    }

    public OutlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new TextView(context, attrs);
        init(attrs);
    }

    public OutlinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineTextView = new TextView(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        // Index 0 is outlineWidth and index 1 is outlineColor, following this array's order.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                new int[]{R.attr.outlineWidth, R.attr.outlineColor});
        if (a != null) {
            outlineColor = a.getColor(
                    1,
                    Color.BLACK
            );
            // Read with getInt, so the value is whole pixels rather than a scaled dimension.
            outlineWidth = a.getInt(
                    0,
                    2
            );
            a.recycle();
        }


        TextPaint paint = outlineTextView.getPaint();
        paint.setStrokeWidth(outlineWidth);
        // STROKE style draws only the glyph edges at outlineWidth, spreading the stroke across
        // each edge.
        paint.setStyle(Paint.Style.STROKE);

        outlineTextView.setTextColor(outlineColor);
        // Gravity is copied once here, so later setGravity calls on this view do not reach the
        // outline.
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outline is drawn first so the filled text covers the inner half of the stroke,
        // leaving a visible border.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Gives the outline the same bounds, so its text wraps and aligns like the fill.
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence t1 = outlineTextView.getText();
        if (t1 == null
                || !t1.equals(getText())) {
            // setText on this view does not touch the outline view, so the text is synced here
            // before measuring.
            outlineTextView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the same specs so the outline view lays out its text at the same size as this view.
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }


}
