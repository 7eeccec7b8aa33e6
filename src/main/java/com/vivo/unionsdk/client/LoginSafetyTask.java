/*
 * Runs one login step as a guarded task: it asks the shared LoginManager to open a URL with mode 0
 * in the activity reached through the wrapped LoginRunnable and its login task, then reports an
 * event with a single parameter through PayReporter for that same activity.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.session.LoginManager;
import com.vivo.unionsdk.utils.SafetyTask;

public class LoginSafetyTask extends SafetyTask {

    public final LoginRunnable loginRunnable;

    public LoginSafetyTask(LoginRunnable loginRunnable1) {
        loginRunnable = loginRunnable1;
    }

    @Override
    public void doTask() {
        LoginManager.getInstance().openUrl(loginRunnable.loginTask.activity, Base64DecryptUtils.decrypt(new byte[]{}, 40), 0);
        Activity activity = loginRunnable.loginTask.activity;
        String[] params = {HexDecryptUtils.decrypt(new byte[]{41}, 24)};
        PayReporter.reportWithParams(activity, Base64DecryptUtils.decrypt(new byte[]{}, 81), params);
    }
}
