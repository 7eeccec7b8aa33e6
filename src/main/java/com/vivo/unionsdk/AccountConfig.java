/*
 * A lazily made singleton over the "unionsdk_account" preferences file. Its string getters return
 * an empty string when a key is unset, and view size reads 0 for a missing dimension. Writes use
 * apply, so they show in memory at once and reach disk later.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/** The game's ids and the last signed-in account, kept in the app's preferences. */
public class AccountConfig {
    private static AccountConfig instance;
    private final SharedPreferences prefs;

    private AccountConfig(Context context) {
        // The application context is kept, so the singleton holds no Activity.
        prefs = context.getApplicationContext().getSharedPreferences("unionsdk_account", Context.MODE_PRIVATE);
    }

    public static synchronized AccountConfig getInstance(Context context) {
        // The first caller's context builds the instance; later contexts are ignored.
        if (instance == null) instance = new AccountConfig(context);
        return instance;
    }

    public String getAppId() { return prefs.getString("appId", ""); }
    public String getCpId() { return prefs.getString("cpId", ""); }
    public String getAccountId() { return prefs.getString("accountId", ""); }
    public void setAccountId(String accountId) { prefs.edit().putString("accountId", accountId).apply(); }
    public void saveAccountId(String accountId) { setAccountId(accountId); }

    public int[] getViewSize() {
        // Returns a new {width, height} array on each call.
        return new int[]{prefs.getInt("viewW", 0), prefs.getInt("viewH", 0)};
    }

    public void setLastPayTime(long time) { prefs.edit().putLong("lastPayTime", time).apply(); }

    public void setViewSize(int width, int height) {
        // Both sizes go in one edit, so they are never stored half updated.
        prefs.edit().putInt("viewW", width).putInt("viewH", height).apply();
    }
}
