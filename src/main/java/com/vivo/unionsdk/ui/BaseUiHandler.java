package com.vivo.unionsdk.ui;

import android.app.Activity;

import java.util.Map;

/** Runs one of the SDK's prompt dialogs inside the activity that hosts it. */
public abstract class BaseUiHandler {
    protected final Activity activity;
    protected final Map<String, String> params;

    public BaseUiHandler(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
    }

    public abstract int getDialogType();

    public void onInit() {
    }

    public void showDialog() {
    }

    /** True when the handler took the back key. */
    public boolean handleBackPress() {
        return false;
    }

    public void close() {
        onDismiss();
    }

    /** The dialog went away: the host activity closes. */
    public void onDismiss() {
        activity.finish();
    }
}
