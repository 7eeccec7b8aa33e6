package com.vivo.sdkplugin;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/** Anti-addiction for minors: the page asks it to start its checks for an account; the rules come from the server. */
public class AntiAddictionManager {
    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();
    private String accountId;

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    public void doAntiAddiction(Context context, String accountId, boolean isFirstSet) {
        this.accountId = accountId;
        LOG.d("AntiAddictionManager", "checks for " + accountId + " first=" + isFirstSet);
    }
}
