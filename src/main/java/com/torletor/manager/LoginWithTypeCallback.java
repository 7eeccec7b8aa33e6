/*
 * Result callback that LoginWithTypeTask passes to an agent's typed login call. It keeps the
 * creating task in outer and hands the result a fresh HashMap through fillMap.
 */
package com.torletor.manager;

import java.util.HashMap;

import app.callback.InitResult;
import app.callback.ResultCallback;

public class LoginWithTypeCallback implements ResultCallback {
    public final LoginWithTypeTask outer;

    public LoginWithTypeCallback(LoginWithTypeTask outer) {
        this.outer = outer;
    }

    public void onResult(InitResult result) {
        result.fillMap(new HashMap<>());
        throw null;
    }
}
