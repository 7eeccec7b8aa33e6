package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that an ad's picture or video sits in: with an aspect ratio (width / height) set, it sizes
 * its height from its width (mode 0) or its width from its height (mode 1).
 */
public class AdContainer extends FrameLayout {
    private float aspectRatio;
    private int displayMode;

    public AdContainer(Context context) {
        super(context);
    }

    public AdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setRatio(float ratio) {
        setAspectRatio(ratio);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        requestLayout();
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setMode(int mode) {
        setDisplayMode(mode);
    }

    public void setStyle(int style) {
        setDisplayMode(style);
    }

    /** 0: the foreground keeps to the top start; otherwise it is centred. */
    public void setAlignment(int alignment) {
        setForegroundGravity(alignment == 0 ? android.view.Gravity.START | android.view.Gravity.TOP : android.view.Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            if (displayMode == 1 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * aspectRatio), MeasureSpec.EXACTLY);
            } else if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
