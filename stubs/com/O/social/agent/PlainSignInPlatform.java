// Stand-in for a social platform's sign-in agent (the vendor's sign-in SDK is not available here):
// type 1; signs in one plain account, shares nothing.
package com.O.social.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import app.callback.InitResult;
import app.callback.ResultCallback;
import com.O.social.SocialPlatform;

public class PlainSignInPlatform extends SocialPlatform {
    private boolean inited;
    private InitResult login;

    @Override
    public void init(Context context, Runnable postRun) {
        inited = true;
        postRun.run();
    }

    public int getType() { return 1; }
    public boolean isInited() { return inited; }
    public boolean isSupport() { return true; }
    public boolean isLogined() { return login != null; }

    public void login(ResultCallback rc) {
        login = new InitResult(0, "signed in").put("uid", "plain-user");
        rc.onResult(login);
    }

    public void logout() { login = null; }
    public InitResult getLoginResult() { return login; }
    public InitResult getUserInfo() { return login; }
    public void updateUserInfo(ResultCallback rc) { rc.onResult(login); }
    public void updateUserInfo(ResultCallback rc, int type) { rc.onResult(login); }
    public void share(HashMap<String, String> hashMap, ResultCallback rc) { rc.onResult(new InitResult(1, "share unsupported")); }
    public void askPeopleForSomething(int reason, String[] permissions, String target, String msg, ResultCallback rc) { rc.onResult(new InitResult(1, "unsupported")); }
    public void onActivityResult(Activity activity, int reqCode, int resCode, Intent data) { }
}
