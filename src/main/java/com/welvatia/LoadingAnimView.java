/*
 * Draws a loading indicator: a filled pill with a bold centred label, two rings that grow and fade
 * behind it, and three dots that slide and fade beside it. The constructor creates and adds all
 * seven children through `initViews`. The first `onMeasure` that has exact, positive width and
 * height sizes them and starts every animation through `layoutAndStart`. Colours come from
 * `setFillColor` and `setRingColor`, and text goes through `getLabel`. The animations loop until
 * detach, when they are cancelled.
 */
package com.welvatia;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ui.rounded.RoundedImageView;
import com.yysg.kxlyl.vivo.R;

import java.util.ArrayList;
import java.util.List;

import app.toast.DensityUtils;

public class LoadingAnimView extends RelativeLayout {

    private ImageView dotFirst, dotSecond, dotThird;

    private RoundedImageView fillCircle, pulseRingOne, pulseRingTwo;
    private TextView label;
    /**
     * Holds every set built in `layoutAndStart`, both pulse and dot sets, so they can be started
     * together and cancelled on detach.
     */
    private List<AnimatorSet> animators = new ArrayList<>();
    /**
     * Updated only from EXACTLY measure specs. While either value stays 0, sizing and animation
     * never begin.
     */
    private int viewWidth, viewHeight;
    /**
     * Ensures the sets are built only once; without it every measure pass would add and start more
     * of them. It is never reset.
     */
    private boolean layoutDone;

    public LoadingAnimView(Context context) {
        this(context, null);
    }

    /**
     * `cw` and `ch` are the pill's width and height. The rings start 1000 ms apart, half of their
     * 2000 ms cycle, and the dots start 400 ms apart.
     */
    private void layoutAndStart(int cw, int ch) {
        sizeRing(fillCircle, cw, ch);

        sizeRing(pulseRingOne, cw, ch);
        animators.add(createPulseSet(pulseRingOne, 0L, cw, ch));

        sizeRing(pulseRingTwo, cw, ch);
        animators.add(createPulseSet(pulseRingTwo, 1000L, cw, ch));

        // This cast works because `addView` without params gives the child
        // `RelativeLayout.LayoutParams` by default.
        LayoutParams lp = (LayoutParams) label.getLayoutParams();
        lp.height = ch;
        lp.width = cw;
        lp.addRule(CENTER_IN_PARENT);
        label.setLayoutParams(lp);

        dotFirst.setImageResource(R.drawable.won);
        dotSecond.setImageResource(R.drawable.won);
        dotThird.setImageResource(R.drawable.won);

        animateDot(dotFirst, 0L, cw, ch);
        animateDot(dotSecond, 400L, cw, ch);
        animateDot(dotThird, 800L, cw, ch);

        for (AnimatorSet set : animators) {
            set.start();
        }
    }

    /**
     * Example: with a 300 by 90 view, `cw` is 240 and `ch` is 60. The dot is 12 px square, and its
     * right margin is (300 - 120) / 2 - 15 = 75. With `off2` = 30 and `off` = 10 at density 1,
     * `baseR` becomes 35.
     */
    private void animateDot(ImageView dot, long delay, int cw, int ch) {
        int dotSize = ch / 5;
        int off = DensityUtils.dpToPx(getContext(), 10.0f);
        LayoutParams lp = new LayoutParams(dotSize, dotSize);
        lp.rightMargin = (viewWidth - cw / 2) / 2 - ch / 4;
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        dot.setLayoutParams(lp);

        int off2 = (viewWidth - cw) / 2;
        int baseR = lp.rightMargin - off2 - off;

        animators.add(createDotAnimation(dot, delay, baseR));
    }

    /**
     * Both axes grow by the same pixel amount, `maxW`. Example: `viewHeight` 90 and `baseH` 60
     * give `maxW` 20. That makes `scaleX` 260/240, about 1.083, and `scaleY` 80/60, about 1.333.
     * The middle keyframes land two thirds of the way there, about 1.056 and 1.222.
     */
    private AnimatorSet createPulseSet(RoundedImageView view, long delay, int baseW, int baseH) {
        AnimatorSet set = new AnimatorSet();
        int loop = -1;

        int maxW = (viewHeight - baseH) * 2 / 3;
        float scaleX = (baseW + maxW) * 1f / baseW;
        float scaleY = (baseH + maxW) * 1f / baseH;

        float interX = (scaleX - 1f) * 2f / 3f + 1f;
        float interY = (scaleY - 1f) * 2f / 3f + 1f;

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, Base64DecryptUtils.decrypt(new byte[] {}, 69),
                new float[]{1f, interX, scaleX});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, Base64DecryptUtils.decrypt(new byte[] {}, 56),
                new float[]{1f, interY, scaleY});
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, HexDecryptUtils.decrypt(new byte[] {}, 132),
                new float[]{1.0f, 0.7f, 0.0f});

        // A repeat count of -1 makes the animators repeat without end. Because repetition sits on
        // the children, the set's start delay applies only to the first cycle, so the offset
        // between rings persists.
        scaleXAnim.setRepeatCount(loop);
        scaleYAnim.setRepeatCount(loop);
        fadeAnim.setRepeatCount(loop);

        // A duration set on an `AnimatorSet` overrides the duration of each of its child
        // animators.
        set.setDuration(2000L);
        set.setStartDelay(delay);
        set.play(scaleXAnim).with(scaleYAnim).with(fadeAnim);
        return set;
    }

    private void initViews() {
        pulseRingOne = new RoundedImageView(getContext());
        pulseRingTwo = new RoundedImageView(getContext());
        fillCircle = new RoundedImageView(getContext());
        label = new TextView(getContext());
        dotFirst = new ImageView(getContext());
        dotSecond = new ImageView(getContext());
        dotThird = new ImageView(getContext());
        // The order of `addView` calls is the drawing order: rings behind the fill pill, then the
        // label, with the dots on top.
        addView(pulseRingOne);
        addView(pulseRingTwo);
        addView(fillCircle);
        addView(label);
        addView(dotFirst);
        addView(dotSecond);
        addView(dotThird);
        label.setBackgroundColor(Color.TRANSPARENT);
        label.setId(R.id.dq8);
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextColor(Color.WHITE);
        // The size is converted from dp here and passed as pixels, so it is not converted a second
        // time.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(getContext(), 9.0f));
    }

    private void sizeRing(RoundedImageView view, int w, int h) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.width = w;
        lp.height = h;
        lp.addRule(CENTER_IN_PARENT);
        view.setLayoutParams(lp);
        // A corner radius of half the height turns both ends into semicircles.
        view.setCornerRadius(h / 2);
    }

    private AnimatorSet createDotAnimation(View dot, long delayBetween, int baseR) {
        AnimatorSet set = new AnimatorSet();
        int totalSeg = 30;
        // `xFrames` and `alphaFrames` each have 40 entries, so they share keyframe timing across
        // the 2000 ms cycle.
        float seg = (float) baseR / totalSeg;
        float round1 = (totalSeg - 1) * seg / 35f;
        int k = 1;
        float round2 = seg / 5;
        float[] xFrames = new float[40];
        // Fade in quickly, hold, then fade out linearly over the remaining frames
        float[] alphaFrames = new float[]{0.0f, 0.15f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.0f,
                1.0f, 1.0f, 1.0f, 1.0f, 0.9583334f, 0.9166667f, 0.875f, 0.8333334f, 0.7916667f, 0.75f, 0.7083334f,
                0.6666667f, 0.625f, 0.5833334f, 0.5416667f, 0.5f, 0.45833334f, 0.4166667f, 0.375f, 0.33333334f,
                0.2916667f, 0.25f, 0.20833334f, 0.16666667f, 0.125f, 0.083333336f, 0.041666668f, 0.0f};
        // Frames 0 to 34 climb in equal steps of `round1`. Example: with `baseR` 35, `seg` is
        // about 1.167 and `round1` about 0.967, so frame 34 reaches about 32.9.
        for (int i = 0; i < 35; i++) {
            xFrames[i] = i * round1;
        }
        // Frames 35 to 39 creep up by `seg / 5` per frame and end exactly at `baseR`. With `baseR`
        // 35 they are about 34.07, 34.30, 34.53, 34.77 and 35.0.
        for (int i = 35; i < 40; i++) {
            xFrames[i] = baseR - seg + k * round2;
            k++;
        }
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(dot, Base64DecryptUtils.decrypt(new byte[] {}, 156), xFrames);
        ObjectAnimator aAnim = ObjectAnimator.ofFloat(dot, Base64DecryptUtils.decrypt(new byte[] {}, 78), alphaFrames);

        xAnim.setRepeatCount(-1);
        aAnim.setRepeatCount(-1);
        set.setDuration(2000);
        set.setStartDelay(delayBetween);
        set.play(xAnim).with(aAnim);

        return set;
    }

    public void setFillColor(int color) {
        ColorDrawable drawable = new ColorDrawable(color);
        fillCircle.setImageDrawable(drawable);
    }

    public TextView getLabel() {
        return label;
    }

    public void setRingColor(int color) {
        ColorDrawable drawable = new ColorDrawable(color);
        pulseRingOne.setImageDrawable(drawable);
        // Both rings share the same `ColorDrawable` instance.
        pulseRingTwo.setImageDrawable(drawable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            for (AnimatorSet set : animators) {
                set.cancel();
            }
            // `layoutDone` stays true, so these sets are not rebuilt later.
            animators.clear();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children first.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widhtMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widhtMode == MeasureSpec.EXACTLY) {
            viewWidth = width;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = height;
        }
        if (!layoutDone && viewWidth > 0 && viewHeight > 0) {
            layoutDone = true;
            // Example: a 300 by 90 view gives `ringH` 60, `labelW` 300 and `labelH` 240. The pill
            // width `cw` is therefore min(300, 240) = 240.
            int ringH = viewHeight * 2 / 3;
            int labelW = ringH * 5;
            int labelH = viewWidth * 4 / 5;
            int cw = Math.min(labelW, labelH);
            layoutAndStart(cw, ringH);
        }
    }

    public LoadingAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

}
