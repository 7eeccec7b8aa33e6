package com.renbezo.core.ad.impl;

import android.os.CountDownTimer;
import android.support.util._0epXvx;

/**
 * CountDownTimer that reports to one CountdownHost; once start() is called, the superclass fires
 * the native onTick about every countDownInterval ms until millisInFuture has passed, then
 * onFinish. For example, 5000 and 1000 give roughly one tick per second, then finish.
 */
public class AdCountDownTimer extends CountDownTimer {
    public final CountdownHost owner;

    static {
        _0epXvx.classes2Init0(88);
    }

    public AdCountDownTimer(CountdownHost owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public native void onTick(long millisUntilFinished);

    @Override
    public native void onFinish();
}
