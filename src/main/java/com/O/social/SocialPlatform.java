/*
 * Base class that each social platform integration extends. Subclasses must report type, init,
 * support and login state, and must handle login, logout, user info, sharing, permission requests
 * and activity results. Invites, mini-programs, customer chat, configuration changes and the other
 * Activity lifecycle hooks default to doing nothing, so a platform overrides only what it uses.
 * inviteEnable defaults to false, while getAppid and getBaseInfo default to null.
 */
package com.O.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;

import app.callback.ResultCallback;
import app.callback.InitResult;
import app.init.AppSdk;

/**
 * 社交平台基类
 *
 */
public abstract class SocialPlatform {

    /**
     * Returns a boxed Boolean; the default is false, so subclasses that support invites override
     * it.
     */
    public Boolean inviteEnable() {
        return false;
    }

    public void invite(HashMap<String, String> hashMap, ResultCallback rc) {
    }
    public void invite(HashMap<String, String> hashMap) {

    }

    public String getAppid() {
        return null;
    }

    public void showText(String str) {
        // Uses the context from AppSdk.getSdk() rather than an Activity, so callers need no
        // Activity. Like any Toast, it must run on a thread with a Looper, usually the main
        // thread.
        Toast.makeText(AppSdk.getSdk().getContext(),str,Toast.LENGTH_SHORT).show();
    }

    /**
     * This type-taking overload does nothing by default, while login(ResultCallback) is abstract
     * and must be implemented by every subclass.
     */
    public void login(int type, ResultCallback rc) {
    }
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {}
    public void setUserInfo(HashMap<String,String> baseInfo){}
    public HashMap<String,String> getBaseInfo(){return null;}
    public void init(Context context, Runnable postRun){}
    public void openApplication() {

    }
    public void launchMiniProgram(String id, String path){}

    public void shareWithDialog(HashMap<String, String> hashMap, ResultCallback rc) {
    }
    public void openWxCustomer(String id, String url, ResultCallback resultCallback) {

    }
    public abstract int getType();

    public abstract boolean isInited();

    public abstract boolean isSupport();

    public abstract boolean isLogined();

    public abstract void login(ResultCallback rc);
    public abstract void logout();

    public abstract InitResult getLoginResult();

    public abstract InitResult getUserInfo();

    public abstract void updateUserInfo(ResultCallback rc);

    public abstract void updateUserInfo(ResultCallback rc,int type);

    public abstract void share(HashMap<String, String> hashMap, ResultCallback rc);

    public abstract void askPeopleForSomething(int reason, String[] permissions, String target, String msg, ResultCallback rc);

    public void onCreate(Activity activity) {
    }
    public void onStart(Activity activity) {
    }
    public void onResume(Activity activity) {
    }
    public void onPause(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    /**
     * Unlike the other lifecycle hooks, this one is abstract, so each platform must decide how to
     * consume activity results.
     */
    public abstract void onActivityResult(Activity activity, int reqCode, int resCode, Intent data);

    public void onNewIntent(Activity activity, Intent intent) {
    }
}
