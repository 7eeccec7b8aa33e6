/*
 * A TextView that recomputes its text size on every draw so the text fits the width found during
 * measuring, within a minimum and a maximum size. onMeasure stores the available width, which is
 * the spec width minus the margin. onDraw then measures the current text with measureText, scales
 * the size in proportion, clamps it and applies it before normal drawing. The limits and margin
 * come from dp defaults or XML attributes in readAttributes. They can also be changed through the
 * setters, which take effect only at the next measure or draw.
 */
package app.ui.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.yysg.kxlyl.vivo.R;

import app.toast.DensityUtils;
import app.util.AppLogger;

@SuppressLint("AppCompatCustomView")
public class AutoSizeTextView extends TextView {

    /*  最小文字大小 */
    private float minTextSize = 4;

    /*  最大文字大小 */
    private float maxTextSize = 10;

    /*  文本宽度与容器宽度的差值 */
    private float margin = 6;

    /* 控件可用宽度，已减去 margin */
    private int availableWidth;

    public AutoSizeTextView(Context context) {
        // Chains to the two-argument constructor, which in turn chains to the three-argument one,
        // and each level calls readAttributes. Every call starts from the dp defaults and reads
        // the same attributes, so the repeated calls leave the same values.
        this(context, null);
        readAttributes(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        readAttributes(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /** 从 XML 中读取相关属性的值 */
    private void readAttributes(Context context, AttributeSet attrs) {
        //设置默认值
        minTextSize = DensityUtils.dpToPx(context, 8);

        // These defaults replace the field initializers: 8dp minimum, 14dp maximum and 6dp margin,
        // converted to pixels for the current density.
        maxTextSize = DensityUtils.dpToPx(context, 14);
        margin = DensityUtils.dpToPx(context, 6);

        if (attrs != null) {
            // The getDimension indexes refer to positions in this array: 0 is R.attr.wx2 (margin),
            // 1 is R.attr.ig_ (maximum) and 2 is R.attr.ivv (minimum). Reordering the array
            // without changing the indexes would swap the settings.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.wx2, R.attr.ig_, R.attr.ivv});
            minTextSize = typedArray.getDimension(2, minTextSize);    //文字最小值
            maxTextSize = typedArray.getDimension(1, maxTextSize);    //文字最大值
            margin = typedArray.getDimension(0, margin);            //文本控件与最大宽度差值
            // Recycling returns the TypedArray to the system for reuse, so it must not be read
            // after this call.
            typedArray.recycle();
        }
    }

    /**
     * 获取文字在给定的画笔下的宽度
     *
     * @param paint Paint
     * @param str   String
     * @return  int
     */
    public int measureText(Paint paint, String str) {
        // Sums each character's width rounded up, so the result can exceed the paint's own
        // measurement; for widths 3.2 and 4.0 it returns 8. Null or empty text gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public float getmMargin() {
        return margin;
    }

    public float getmMaxTextSize() {
        return maxTextSize;
    }

    public float getmMinTextSize() {
        return minTextSize;
    }

    @Override
    public void onDraw(Canvas canvas) {

        float oldTextSize = getTextSize();
        float textWidth = measureText(getPaint(), this.getText().toString());
        float newTextSize = oldTextSize;

        // availableWidth is 0 before the first onMeasure, so any non-empty text drawn then scales
        // to 0 and is raised to the minimum below.
        if (textWidth > availableWidth) {
            // Text width divided by size gives the width per pixel of size. For a 20px size, 300px
            // of text and 150px available, the new size is 150 / (300 / 20) = 10px. Text that
            // already fits keeps its size.
            newTextSize = (availableWidth) / (textWidth / oldTextSize);
        }
        if (newTextSize < minTextSize) {
            newTextSize = minTextSize;
        }
        // The maximum is checked last, so if the minimum is set above the maximum, the maximum
        // wins.
        if (newTextSize > maxTextSize) {
            newTextSize = maxTextSize;
        }
        String logMsg = HexDecryptUtils.decrypt(new byte[]{}, 243) + newTextSize;
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 57), logMsg);
        logMsg = HexDecryptUtils.decrypt(new byte[]{}, 87) + maxTextSize;
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 116), logMsg);

        // The size is applied in pixels because the limits and the width are all pixel values.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);

        //调用父类的 onDraw 方法用来绘制文字
        super.onDraw(canvas);
    }

    /**
     * 测量时计算文字可用宽度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //测量宽度时，获取自身的实际宽度
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        //减去文本与容器宽度的差值
        availableWidth = (int) (measuredWidth - margin);
    }

    /**
     * A new margin changes availableWidth only at the next onMeasure.
     */
    public void setmMargin(float margin) {
        this.margin = margin;
    }


    public void setmMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setmMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }
}
