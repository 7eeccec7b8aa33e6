package com.vivo.unionsdk.client;

import android.app.Activity;

import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

/** Login of the web-page client: leaves the worker thread and opens the login page on the main thread. */
public class LoginTask extends SafetyTask {
    final UnionSdkImpl client;
    final Activity activity;

    public LoginTask(UnionSdkImpl client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void doTask() {
        ThreadUtils.runOnUiThread(new LoginRunnable(this));
    }
}
