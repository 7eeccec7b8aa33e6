/*
 * Runs a fixed chain of CheckStep, LoginStep and PayStep. Each step is handed this session and
 * moves the chain on by calling proceed. The call to proceed after the last step reports success
 * to AuthManager. The steps read the callback, activity and credentials through the getters. A
 * step that never calls proceed stops the chain there, and no success is reported.
 */
package com.vivo.sdkplugin;

import android.app.Activity;

import com.vivo.sdkplugin.step.CheckStep;
import com.vivo.sdkplugin.step.LoginStep;
import com.vivo.sdkplugin.step.PayStep;
import com.vivo.sdkplugin.step.Step;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.session.AuthManager;

import java.util.Arrays;
import java.util.Iterator;

/** An authentication run: check the params, make sure of a login, check missed orders; then tells AuthManager it passed. */
public class PluginSession implements Step.Session {
    private final AuthenticCallback callback;
    private final Activity activity;
    private final String appId;
    private final String signature;
    private final String openId;
    private final String token;
    /**
     * Built once per session, so the chain runs once. Each proceed advances by exactly one step,
     * so a step that called proceed twice would skip the next.
     */
    private final Iterator<Step> steps = Arrays.<Step>asList(new CheckStep(), new LoginStep(), new PayStep()).iterator();

    private PluginSession(AuthenticCallback callback, Activity activity, String appId, String signature, String openId, String token) {
        this.callback = callback;
        this.activity = activity;
        this.appId = appId;
        this.signature = signature;
        this.openId = openId;
        this.token = token;
    }

    /**
     * The only way to build a session. The values are stored as given, with no checks.
     */
    public static PluginSession create(AuthenticCallback callback, Activity activity, String appId, String signature,
                                       String openId, String token) {
        return new PluginSession(callback, activity, appId, signature, openId, token);
    }

    public void start() {
        proceed();
    }

    @Override
    public void proceed() {
        // Trace: start runs CheckStep, its proceed runs LoginStep, the next runs PayStep, and the
        // fourth proceed finds the iterator empty.
        if (steps.hasNext()) {
            steps.next().execute(this);
        } else {
            // Success goes to AuthManager, not to the stored callback. Calling start again after
            // the chain ends repeats this call.
            AuthManager.getInstance().onAuthSuccess();
        }
    }

    public AuthenticCallback getCallback() { return callback; }
    public Activity getActivity() { return activity; }
    public String getAppId() { return appId; }
    public String getSignature() { return signature; }
    public String getOpenId() { return openId; }
    public String getToken() { return token; }
}
