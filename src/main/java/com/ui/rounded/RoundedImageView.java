/*
 * Draws the image clipped to a rounded rectangle. On each draw, onDraw turns the drawable into a
 * bitmap, wraps it in a clamped BitmapShader and scales it so it covers the view. It then paints
 * one round rect of the view's size with that shader. The radius comes from a styled attribute at
 * construction and can be replaced by setCornerRadius, which takes effect on the next draw.
 */
package com.ui.rounded;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.yysg.kxlyl.vivo.R;

public class RoundedImageView extends AppCompatImageView {

    /**
     * The constructor overwrites this value of 10 with the attribute value, which falls back to 0
     * when the attribute is absent.
     */
    private int cornerRadius = 10;

    private BitmapShader shader;

    private Matrix shaderMatrix;

    private Paint paint;


    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        shaderMatrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);

        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, new int[]{R.attr.xka});

        // Index 0 refers to R.attr.xka, the only entry in the requested attribute array.
        cornerRadius = typedArray.getDimensionPixelOffset(0, 0);
    }

    private Bitmap createBitmapFromDrawable(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap instead of drawing it into a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int bitmapWidth = -1;
        int bitmapHeight = -1;

        // Drawables without an intrinsic size, such as a plain color reporting -1, are rasterized
        // at the view's current width and height instead.
        if (drawable.getIntrinsicWidth() <= 0) {
            bitmapWidth = getWidth();
        } else {
            bitmapWidth = drawable.getIntrinsicWidth();
        }

        if (drawable.getIntrinsicHeight() <= 0) {
            bitmapHeight = getHeight();
        } else {
            bitmapHeight = drawable.getIntrinsicHeight();
        }

        Bitmap bitmapDrawable = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapDrawable);
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        drawable.draw(canvas);

        return bitmapDrawable;
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    /**
     * super.onDraw is never called, so scaleType, padding and the drawable's normal drawing do not
     * apply; only the shaded round rect appears.
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (getDrawable() == null) {
            return;
        }

        // Negative radii are clamped here at draw time rather than in setCornerRadius.
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }

        Bitmap sourceBitmap = createBitmapFromDrawable(getDrawable());

        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        float scale = 1.0f;

        /**
         * If the image bitmap size does not match the display size, they need
         * to zoom in and out accordingly
         */
        if (sourceBitmap.getWidth() != getWidth() ||
                sourceBitmap.getHeight() != getHeight()) {
            float scale_x = getWidth() * 1f / sourceBitmap.getWidth();
            float scale_y = getHeight() * 1f / sourceBitmap.getHeight();
            // Using the larger factor makes the bitmap cover the whole view. For a 200x100 view
            // and a 100x100 bitmap, the factors are 2 and 1, so scale 2 draws it at 200x200 and
            // the lower half falls outside the view. With no translation, the crop is anchored at
            // the top-left corner.
            scale = Math.max(scale_x, scale_y);
        }

        shaderMatrix.setScale(scale, scale);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);

        RectF rect = new RectF(0f, 0f, getWidth(), getHeight());

        // The same radius is used for x and y, so the corners are circular arcs.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
