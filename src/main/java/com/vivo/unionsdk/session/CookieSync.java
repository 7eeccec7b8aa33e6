/*
 * Saves a cookie string per account through CookieEncryptUtil and restores it into the WebView
 * CookieManager. saveAccount stores the cookie under the report's preferred id and records that id
 * as the last account. syncCookies finds the account in the parsed order info, falls back to the
 * last saved account, then decrypts, splits and writes each name/value pair for one fixed URL.
 * Every path that gets past the null-callback check calls onFinish exactly once.
 */
package com.vivo.unionsdk.session;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.unionsdk.url.CookieHelper;
import com.vivo.unionsdk.utils.CookieEncryptUtil;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

public class CookieSync {

    /**
     * Static and replaced on every getInstance call, so all methods use the context passed most
     * recently; it is null until getInstance has run once.
     */
    private static Context appContext;

    public static CookieSync getInstance(Context context) {
        appContext = context.getApplicationContext();
        return SingletonHolder.getInstance();
    }

    private CookieSync() {
    }

    public static final class SingletonHolder {
        private static final CookieSync INSTANCE = new CookieSync();

        public static CookieSync getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns an empty map for null or empty input.
     */
    private static Map<String, String> parseCookies(String cookies) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(cookies)) return map;

        String[] data = cookies.split(Base64DecryptUtils.decrypt( new byte[]{},127));
        for (String e :
                data) {
            if (TextUtils.isEmpty(e)) continue;
            String[] pair = e.split(HexDecryptUtils.decrypt( new byte[]{},156));
            // An entry that splits into more or fewer than two parts is skipped; the name is
            // trimmed but the value is not, and a repeated name keeps its last value.
            if (pair.length == 2) {
                map.put(pair[0].trim(), pair[1]);
            }
        }

        return map;
    }

    /**
     * Returns false for a null report, an empty id, an empty cookie or any exception.
     */
    public boolean saveAccount(ReportEntry report, String cookie) {
        String account = report != null ? report.getPreferredId() : null;

        boolean success = false;
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(cookie)) {
            try {
                success = CookieEncryptUtil.encrypt(appContext, account, cookie);
                // Runs even when encrypt returned false, so the last account can point to an id
                // whose cookie was not stored.
                CookieEncryptUtil.updateLastAccount(appContext, account);
            } catch (Exception ex) {
                LOG.i( Base64DecryptUtils.decrypt( new byte[]{},217), Base64DecryptUtils.decrypt( new byte[]{},54) + ex.toString());
                success = false;
            }
        }

        return success;
    }

    @SuppressWarnings("deprecation")
    public void syncCookies(SyncCallback callback) {
        // With no callback there is nobody to notify, so no sync is attempted.
        if (null == callback) {
            return;
        }

        ReportEntry report = CookieHelper.parseOrderInfo(HexDecryptUtils.decrypt( new byte[]{},203));
        String account = null;

        if (report != null) {
            account = report.getPreferredId();

            // The fallback account is also handed to CacheRequest for later use.
            if (TextUtils.isEmpty(account)) {
                account = CookieEncryptUtil.getLastAccount(appContext);
                LOG.i(Base64DecryptUtils.decrypt( new byte[]{},245), HexDecryptUtils.decrypt( new byte[]{},167) + account);
                CacheRequest.getInstance().setAccount(account);
            }
        }

        if (TextUtils.isEmpty(account)) {// 还是拿不到准备同步的用户信息， 返回
            LOG.i(Base64DecryptUtils.decrypt( new byte[]{},20), HexDecryptUtils.decrypt( new byte[]{},150));
            callback.onFinish();
            return;
        }

        try {
            // 开始同步
            String cookies = CookieEncryptUtil.decrypt(appContext, account);// 这里有可能为null
            // Null or empty cookies write nothing, but the finally block still calls onFinish.
            if (!TextUtils.isEmpty(cookies)) {
                // cookie同步的开关
                CookieManager.getInstance().setAcceptCookie(true);

                Map<String, String> map = parseCookies(cookies);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    CookieManager.getInstance().setCookie(HexDecryptUtils.decrypt( new byte[]{},234),
                            entry.getKey() + HexDecryptUtils.decrypt( new byte[]{},164) + entry.getValue());
                }
                // flush exists only from API 21, so older releases skip the explicit flush.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush();
                }
            }
        } catch (Exception ex) {
            LOG.e( HexDecryptUtils.decrypt( new byte[]{},6), HexDecryptUtils.decrypt( new byte[]{},208) + ex.toString());
        } finally {
            // Runs whether decryption, parsing or CookieManager throws, so the caller is always
            // released.
            callback.onFinish();
        }
    }

    public String getLastAccount() {
        return CookieEncryptUtil.getLastAccount(appContext);
    }
}
