/*
 * Returns the stored token while it is within its expiry window and otherwise mints a new one
 * through TokenReporter. Age is measured in seconds from the stored timestamp and compared with
 * the store's refresh and expire limits. The method is synchronized so two threads cannot both see
 * an expired token and each create a new one.
 */
package com.vivo.ad.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class TokenProvider {

    public static synchronized String getToken(Context context, SharedPreferences preferences) {
        TokenStore store = TokenStore.create(context, preferences);
        long ts = System.currentTimeMillis();
        String token = store.getToken();
        long timestamp = store.getTimestamp();
        // abs makes a clock that moved backwards count as age too; e.g. stored 1,000,000 ms and
        // now 1,030,000 ms gives 30 s.
        long elapsed = Math.abs(ts - timestamp) / 1000;
        if (!TextUtils.isEmpty(token) && elapsed <= store.getExpireSeconds()) {//token有效
            // Past the refresh limit but still within expiry, only the timestamp is reset and no
            // report is made, so the same token gets another full window; with the defaults 14400
            // and 28800, a token aged 5 h is kept and its clock restarts.
            if (elapsed > store.getRefreshSeconds()) {//到达刷新时间
                store.setTimestamp(ts);
                if (DebugLog.debug) {
                    String msg = HexDecryptUtils.decrypt(new byte[]{}, 31) + token + Base64DecryptUtils.decrypt(new byte[]{}, 202) + timestamp + HexDecryptUtils.decrypt(new byte[]{}, 132) + store.getRefreshSeconds();
                    DebugLog.info(HexDecryptUtils.decrypt(new byte[]{}, 23), msg);
                }
                return token;
            } else {//不需要刷新，使用当前token
                if (DebugLog.debug) {
                    String msg = HexDecryptUtils.decrypt(new byte[]{}, 111) + token + HexDecryptUtils.decrypt(new byte[]{}, 1) + timestamp + HexDecryptUtils.decrypt(new byte[]{}, 234) + store.getRefreshSeconds();
                    DebugLog.info(Base64DecryptUtils.decrypt(new byte[]{}, 39), msg);
                }
                return token;
            }
        }
        //token无效，创建新token
        String newToken = TokenReporter.createToken(context, store, ts);
        if (DebugLog.debug) {
            String msg = HexDecryptUtils.decrypt(new byte[]{}, 74) + newToken + Base64DecryptUtils.decrypt(new byte[]{}, 238) + timestamp + Base64DecryptUtils.decrypt(new byte[]{}, 244) + store.getExpireSeconds();
            DebugLog.info(Base64DecryptUtils.decrypt(new byte[]{}, 183), msg);
        }
        return newToken;
    }
}
