/*
 * Describes one animation segment: a start and end value, the frame span it covers and an optional
 * interpolator. Frame positions are turned into progress fractions of the composition's duration
 * and cached, so containsProgress can test which keyframe owns a given progress. The typed getters
 * cache the value unboxed as a float or int, each using a sentinel to mark that it has not been
 * read yet.
 */
package com.vivo.mobilead.lottie.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.lottie.LottieComposition;

public class Keyframe<T> {
    private final LottieComposition composition;

    public final T startValue;

    public T endValue;

    public final Interpolator interpolator;

    public final float startFrame;

    public Float endFrame;

    public Keyframe(LottieComposition composition, T startValue, T endValue,
                    Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * A fixed-value keyframe with no composition: its progress range is always 0 to 1, and with no
     * interpolator isHold returns true.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public boolean containsProgress(float progress) {
        // The range is half-open, so a progress exactly on a boundary belongs to the following
        // keyframe.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * Return the keyframe's linear progress relative to the duration of the animation.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        // Float.MIN_VALUE is the smallest positive float and marks an uncached value; for example,
        // composition start 0, duration 100 and startFrame 25 give 0.25.
        if (cachedStartProgress == Float.MIN_VALUE) {
            cachedStartProgress =
                    (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return cachedStartProgress;
    }

    private float cachedEndProgress = Float.MIN_VALUE;

    private float cachedStartProgress = Float.MIN_VALUE;

    /**
     * Return the keyframe's linear progress relative to the duration of the animation.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (cachedEndProgress == Float.MIN_VALUE) {
            // A keyframe with no end frame runs to the end of the animation.
            if (endFrame == null) {
                cachedEndProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                float endValueRange = endFrame - startFrame;
                float durationFrames = composition.getDurationFrames();
                // Continuing the example, endFrame 75 adds 50 / 100 to 0.25, giving 0.75.
                cachedEndProgress = startProgress + (endValueRange / durationFrames);
            }
        }
        return cachedEndProgress;
    }

    public boolean isHold() {
        return interpolator == null;
    }

    private float cachedStartFloat = -3987645.8f;

    public float getStartFloatValue() {
        // The odd constant is a sentinel for an unread value; a real value equal to it is just
        // re-read on each call. The cast throws ClassCastException if T is not Float.
        if (cachedStartFloat == -3987645.8f) {
            cachedStartFloat = (Float) startValue;
        }
        return cachedStartFloat;
    }

    public PointF startPoint = null;

    private float cachedEndFloat = -3987645.8f;

    public float getEndFloatValue() {
        if (cachedEndFloat == -3987645.8f) {
            cachedEndFloat = (Float) endValue;
        }
        return cachedEndFloat;
    }

    public PointF endPoint = null;

    private int cachedStartInt = 784923401;

    public int getStartIntValue() {
        // This uses the same sentinel scheme for ints; the cast requires T to be Integer.
        if (cachedStartInt == 784923401) {
            cachedStartInt = (Integer) startValue;
        }
        return cachedStartInt;
    }

    private int cachedEndInt = 784923401;

    public int getEndIntValue() {
        if (cachedEndInt == 784923401) {
            cachedEndInt = (Integer) endValue;
        }
        return cachedEndInt;
    }

    @Override
    public String toString() {
        return HexDecryptUtils.decrypt(new byte[]{}, 173) + startValue
                + Base64DecryptUtils.decrypt(new byte[]{}, 231) + endValue
                + HexDecryptUtils.decrypt(new byte[]{}, 224) + startFrame
                + HexDecryptUtils.decrypt(new byte[]{}, 229) + endFrame
                + HexDecryptUtils.decrypt(new byte[]{}, 250) + interpolator + "}";
    }
}
