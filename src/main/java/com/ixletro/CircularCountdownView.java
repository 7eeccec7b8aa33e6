/*
 * Draws a round countdown: a filled background circle, a stroked progress arc that grows clockwise
 * from the top, and centered text. startCountdown runs a CountDownTimer that ticks every 50 ms.
 * Each tick recomputes sweepAngle and text from durationMillis and invalidates, so onDraw repaints
 * from those shared fields. Call setDuration before startCountdown, because every angle is the
 * elapsed share of durationMillis. The listener gets onStart when a countdown begins and onFinish2
 * once the ring is full.
 */
package com.ixletro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.yysg.kxlyl.vivo.R;

import app.util.AppLogger;

public class CircularCountdownView extends View {

    /**
     * Tag for the debug line logged by startCountdown.
     */
    private static final String TAG = CircularCountdownView.class.getSimpleName();

    // 默认常量
    private static final float DEFAULT_STROKE_WIDTH = 5f;
    private static final int DEFAULT_PROGRESS_COLOR = 0xff6adbfe; // 进度颜色
    private static final int DEFAULT_BACKGROUND_COLOR = 0x50555555; // 背景颜色
    private static final int DEFAULT_TEXT_COLOR = 0xffffffff; // 文字颜色
    private static final float DEFAULT_TEXT_SIZE = 50f;

    /**
     * 倒计时监听回调
     */
    private CountdownListener listener;

    /* 系列私有变量 */
    private String defaultText = "";
    /**
     * Degrees of the progress arc, from 0 (empty) to 360 (full ring), drawn clockwise from the
     * top.
     */
    private float sweepAngle = 0;    // 扫过的角度
    /**
     * Total countdown length, used as the denominator for every angle; default 5000 ms.
     */
    private long durationMillis = 5000;
    // 颜色
    private int backgroundColor;    // 背景颜色
    private float strokeWidth;      // 圆环宽度
    private int progressColor;      // 进度颜色
    private String text;            // 文字内容
    private float textSize;         // 文字大小
    private int textColor;          // 文字颜色

    // 画笔
    private Paint backgroundPaint;      // 背景画笔
    private Paint progressPaint;        // 进度画笔
    private TextPaint textPaint;        // 文字画笔

    /**
     * Built once in initPaints from the text at that time; onMeasure uses its size and onDraw
     * draws it. Later text changes do not rebuild it.
     */
    private StaticLayout textLayout;

    public CircularCountdownView(Context context) {
        this(context, null);
    }

    public CircularCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray indexes follow this array's order: 0 backgroundColor, 1 progressColor, 2
        // strokeWidth, 3 text, 4 textColor, 5 textSize. Reordering the array means changing every
        // index below.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.backgroundColor, R.attr.progressColor, R.attr.strokeWidth,
                        R.attr.text, R.attr.textColor, R.attr.textSize});
        backgroundColor = ta.getColor(0,
                DEFAULT_BACKGROUND_COLOR);
        strokeWidth = ta.getDimension(2,
                DEFAULT_STROKE_WIDTH);
        progressColor = ta.getColor(1,
                DEFAULT_PROGRESS_COLOR);

        // getString returns null when the attribute is absent, so an empty string is used instead.
        text = ta.getString(3);
        if (text == null) {
            text = defaultText;
        }
        textSize = ta.getDimension(5,
                DEFAULT_TEXT_SIZE);
        textColor = ta.getColor(4,
                DEFAULT_TEXT_COLOR);
        ta.recycle();

        // Paints copy the colors and sizes read above, so they must be built after those fields
        // are set.
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);     // 抗锯齿
        backgroundPaint.setDither(true);        // 防抖动
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);     // 填充风格，画实心

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);     // 文字对齐方式


        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);      // 线宽
        progressPaint.setStyle(Paint.Style.STROKE);     // 非填充风格，只画边线

        // 计算默认宽度
        int textWidth = (int) textPaint.measureText(text);
        textLayout = new StaticLayout(
                text,
                textPaint,
                textWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                0.0F,
                false
        );
    }

    /**
     * 设置时长
     *
     * @param ms 时间，单位：毫秒
     */
    public void setDuration(long ms) {
        this.durationMillis = ms;
        // Integer division shows whole seconds only, e.g. 5500 ms shows "5".
        this.text = String.valueOf(durationMillis / 1000);
        invalidate();
    }

    public void setDisplayText(String text) {
        this.text = text;
        if (textPaint != null) {
            if (!TextUtils.isEmpty(text) && text.equals(
                    Base64DecryptUtils.decrypt(new byte[]{}, 149))) {
                // Text matching this decoded constant is drawn at 35 px. The size is not reset
                // when other text is set later.
                textPaint.setTextSize(35);
            }
        }
        invalidate();
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The background circle uses the shorter side as its diameter, so it fits inside the view.
        int squareSize = Math.min(width, height);

        // 定义圆心坐标, 用来画背景底圆
        float cx = width / 2;
        float cy = height / 2;
        float bgRadius = squareSize / 2;

        canvas.drawCircle(cx, cy, bgRadius, backgroundPaint);

        // 圆环外接矩形，居中于较长的一边
        RectF oval;
        // The oval is inset by half the stroke so the whole stroke stays inside the square. For
        // width 200, height 100 and stroke 5, the rect is left 52.5, top 2.5, right 147.5, bottom
        // 97.5.
        if (width > height) {
            oval = new RectF(width / 2 - squareSize / 2 + strokeWidth / 2,
                    strokeWidth / 2,
                    width / 2 + squareSize / 2 - strokeWidth / 2,
                    height - strokeWidth / 2);
        } else {
            // Here the oval spans the full width and is centered vertically; its bottom is cy +
            // bgRadius − stroke/2.
            oval = new RectF(
                    strokeWidth / 2,
                    height / 2 - squareSize / 2 + strokeWidth / 2,
                    width - strokeWidth / 2,
                    cy - strokeWidth / 2 + bgRadius);
        }

        // −90° starts the arc at 12 o'clock, and a positive sweep runs clockwise. useCenter false
        // draws only the ring, not a wedge.
        canvas.drawArc(oval,
                -90,
                sweepAngle,
                false,
                progressPaint);

        canvas.drawText(text,
                cx,
                cy - textPaint.descent() + textPaint.getTextSize() / 2,
                textPaint);

        // Moves the origin to the horizontal center and to the height that centers the layout
        // vertically before drawing the layout.
        canvas.translate(cx, height / 2 - textLayout.getHeight() / 2);
        textLayout.draw(canvas);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int w;
        int h;

        // Only EXACTLY uses the spec size. AT_MOST and UNSPECIFIED fall back to the size of the
        // initial text layout, so wrap_content fits that text.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            w = widthSpecSize;
        } else {
            w = textLayout.getWidth();
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            h = heightSpecSize;
        } else {
            h = textLayout.getHeight();
        }

        setMeasuredDimension(w, h);
    }


    /**
     * 取消定时器
     */
    public void cancelTimer() {
        // Does nothing when no countdown has been started.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Replaced by each startCountdown call; it is public, so other code can reach the running
     * timer.
     */
    public CountDownTimer countdownTimer = null;

    /**
     * 倒计时功能
     *
     * @param progressRemainedMillis 进度剩余的时间（单位：毫秒），比如总9，当前6，传入6（000）
     */
    public void startCountdown(long progressRemainedMillis) {
        if (listener != null) {
            // onStart fires before any earlier timer is cancelled and before the start values are
            // set.
            listener.onStart();
        }
        if (countdownTimer != null) {
            // Cancelling the old timer keeps a single timer writing sweepAngle and text.
            countdownTimer.cancel();
        }

        // 设置初始进度
        long firstDuration = 0L;
        if (progressRemainedMillis > 0) {
            firstDuration = progressRemainedMillis;
            // A positive remainder resumes partway through. With durationMillis 5000 and 3000
            // remaining, the angle is (5000−3000)/5000×360 = 144° and the text is "3".
            sweepAngle = (float) (durationMillis - firstDuration) / (float) durationMillis * 360f;
            text = String.valueOf(firstDuration / 1000);
            // When the seconds text equals a decoded constant and at least 50 ms remain, it is
            // replaced by another decoded string.
            if(text.equals(HexDecryptUtils.decrypt(new byte[]{},44))){
                if(firstDuration/50>0){
                    text = HexDecryptUtils.decrypt(new byte[]{},231);
                }
            }
            invalidate();
        } else {
            // Zero or a negative remainder restarts from an empty ring over the full duration.
            sweepAngle = 0;
            firstDuration = 0L;
        }
        AppLogger.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{},205) + durationMillis + HexDecryptUtils.decrypt(new byte[]{},12) + firstDuration);

        // 初始化计时器
        countdownTimer = new CountDownTimer(firstDuration > 0 ? firstDuration : durationMillis, 50) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Same formula as the start value; millisUntilFinished falls, so the angle grows
                // toward 360.
                sweepAngle = (float) (durationMillis - millisUntilFinished) / (float) durationMillis * 360f;
                text = String.valueOf(millisUntilFinished / 1000);
                if(text.equals(HexDecryptUtils.decrypt(new byte[]{},39))){
                    if(millisUntilFinished/50>0){
                        text = HexDecryptUtils.decrypt(new byte[]{},157);
                    }
                }
                invalidate();
            }

            @Override
            public void onFinish() {
                // The last tick can stop short of the full circle, so the ring is set to exactly
                // 360° before the listener is notified.
                sweepAngle = 360;
                invalidate();
                if (listener != null) {
                    listener.onFinish2();
                }
            }
        };
        countdownTimer.start();
    }

    public interface CountdownListener {
        void onFinish2();

        void onStart();
    }
}
