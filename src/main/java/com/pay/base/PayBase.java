package com.pay.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.config.xml.OrderParams;
import app.config.xml.PaySdk;
import app.util.AssetTextReader;

/** A pay channel that PaySdk loads by class name: init, pay, and the game activity's lifecycle. */
public abstract class PayBase {
    public boolean mIsInited;
    private boolean initFinished;
    private String feeInfo = "";

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, OrderParams params);

    public abstract int getPayType();

    public abstract int getPayAttribute();

    /** The asset that lists the channel's fee points; empty when there is none. */
    public abstract String getFeeInfoFileName();

    public boolean isInited() {
        return mIsInited;
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    public String getFeeInfoString() {
        return feeInfo;
    }

    /** Reads the fee points; false where the named file is missing. */
    public boolean initFeeInfo(Context context) {
        String name = getFeeInfoFileName();
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        String text = AssetTextReader.readAssetText(name, context);
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        feeInfo = text;
        return true;
    }

    public void onInitFinish() {
        mIsInited = true;
        initFinished = true;
        PaySdk.getInstance().notifyChannelInited(this);
    }

    /** Hands the finished order (its code and message set) back to PaySdk. */
    public void onPayFinish(OrderParams params) {
        PaySdk.getInstance().finishOrder(params);
    }

    public void reportUserGameInfo(String userId, String userName, int gradeLevel, String serviceName, String accountName, String cpServiceId, int type, int balance, String vipName) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
