/*
 * Result callback that UpdateUserInfoTask passes to an agent's plain updateUserInfo call when
 * index is 0, keeping the task in outer and handing fillMap a fresh map.
 */
package com.torletor.manager;

import java.util.HashMap;

import app.callback.InitResult;
import app.callback.ResultCallback;

public class UpdateCallback implements ResultCallback {
    public final UpdateUserInfoTask outer;

    public UpdateCallback(UpdateUserInfoTask outer) {
        this.outer = outer;
    }

    public void onResult(InitResult result) {
        result.fillMap(new HashMap<>());
        throw null;
    }
}
