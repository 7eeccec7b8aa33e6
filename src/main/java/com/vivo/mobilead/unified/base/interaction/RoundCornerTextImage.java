/*
 * Stacks a text label over a full-size image inside a FrameLayout and clips the whole view to a
 * rectangle whose four corner radii are set separately. Text and image setters pass straight
 * through to the inner TextView and NativeImageImp. The IView methods let the virtual-view
 * framework drive measuring and layout through the normal View calls. Radii only take effect
 * inside draw, which builds a clip path from the current size.
 */
package com.vivo.mobilead.unified.base.interaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.advv.vaf.virtualview.core.IView;
import com.vivo.advv.vaf.virtualview.view.image.NativeImageImp;
import com.vivo.mobilead.util.VOpenLog;

import java.io.File;

/**
 * 为了实现圆角定制的TV文本组件
 */

public class RoundCornerTextImage extends FrameLayout implements IView {
    /**
     * Added second, so it is drawn above the image; because it fills the parent, an opaque
     * background set through setTvBg hides the image.
     */
    private TextView label;
    private NativeImageImp image;
    /**
     * Corner radii in pixels. When all four are 0, draw skips clipping entirely.
     */
    private int topLeftRadius = 0;
    private int topRightRadius = 0;
    private int bottomLeftRadius = 0;
    private int bottomRightRadius = 0;
    /**
     * Reused on every draw: reset and refilled rather than allocated each frame.
     */
    private Path clipPath = new Path();
    private RectF bounds = new RectF();

    public RoundCornerTextImage(Context context) {
        super(context);
        image = new NativeImageImp(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        this.addView(image, lp);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        label = new TextView(context);
        label.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        labelParams.gravity = Gravity.CENTER;
        this.addView(label, labelParams);
        // A FrameLayout is marked will-not-draw by default, which can make the framework skip this
        // view's own draw; turning it off keeps the clipping override on the drawing path.
        setWillNotDraw(false);
    }

    /**
     * The radius setters only store a value. The new shape appears the next time draw runs.
     */
    public void setBorderTopLeftRadius(int radius) {
        topLeftRadius = radius;
    }

    public void setBorderTopRightRadius(int radius) {
        topRightRadius = radius;
    }

    public void setBorderBottomLeftRadius(int radius) {
        bottomLeftRadius = radius;
    }

    public void setBorderBottomRightRadius(int radius) {
        bottomRightRadius = radius;
    }

    /**
     * This calls setLines, so the label is held at exactly maxLine lines, not merely limited to
     * them.
     */
    public void setMaxLines(int maxLine) {
        label.setLines(maxLine);
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        label.setEllipsize(where);
    }

    public void setGravity(int gravity) {
        label.setGravity(gravity);
    }

    public void setMaxHeight(int maxHeight) {
        label.setMaxHeight(maxHeight);
    }

    public void setLines(int lines) {
        label.setLines(lines);
    }

    public void setMaxWidth(int maxWidth) {
        label.setMaxWidth(maxWidth);
    }

    public void setMaxEms(int maxEms) {
        label.setMaxEms(maxEms);
    }

    public void setTypeface(Typeface tf, int style) {
        label.setTypeface(tf, style);
    }

    public void setTextSize(int unit, float size) {
        label.setTextSize(unit, size);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);

    }

    public void setPaintFlags(int flags) {
        label.setPaintFlags(flags);
    }

    public void setLineSpacing(float add, float mult) {
        label.setLineSpacing(add, mult);
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public void setPicBg(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setTvBg(int color) {
        label.setBackgroundColor(color);
    }
    public void setScaleType(ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
    }
    /**
     * Hands raw bytes and an optional file to the image view to decode as its picture source.
     */
    public void decodeImage(byte[] data, File file) {
        image.decode2Src(data, file);
    }
    @Override
    public void comLayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }
    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        onLayout(changed, l, t, r, b);
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0 && bottomRightRadius == 0) {
                super.draw(canvas);
                return;
            }
            // Uses the measured size as the clip bounds, so the corners follow the size found in
            // the last measure pass.
            bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            clipPath.reset();
            // Path.addRoundRect expects x and y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left. For example, topLeft 8 and bottomLeft 8 with the others 0
            // round only the left corners, by 8px.
            float[] radiusArr = new float[] { topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius };
            clipPath.addRoundRect(bounds, radiusArr, Path.Direction.CCW);

            canvas.save();
            // Clips the label and the image alike, because both are drawn by the super.draw call
            // that follows.
            canvas.clipPath(clipPath);

            super.draw(canvas);
        } catch (Exception e) {
            VOpenLog.w(HexDecryptUtils.decrypt(new byte[]{}, 60), "" + e.getMessage());
        }
    }
}
