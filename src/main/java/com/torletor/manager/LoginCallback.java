/*
 * Result callback that LoginTask passes to an agent's login call. It keeps the creating task in
 * outer and hands the result a fresh HashMap through fillMap.
 */
package com.torletor.manager;

import java.util.HashMap;

import app.callback.InitResult;
import app.callback.ResultCallback;

public class LoginCallback implements ResultCallback {
    public final LoginTask outer;

    public LoginCallback(LoginTask outer) {
        this.outer = outer;
    }

    public void onResult(InitResult result) {
        result.fillMap(new HashMap<>());
        throw null;
    }
}
