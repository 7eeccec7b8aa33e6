/*
 * Runs one payment at a time through a process-wide singleton. startPay or startPayWithType fills
 * a parameter map from the pay info, the stored account values and the sandbox flag, then turns it
 * into an order URL and opens that URL through LoginManager. resumePay reopens the same URL and
 * counts each reopen, and setPayResult records an outcome without delivering it. finishPay hands
 * the outcome to the callback, reports it and clears the per-order state. Account values and the
 * sandbox flag outlive that clearing, and finishPay relies on a start having set payInfo and
 * payCallback.
 */
package com.vivo.unionsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.sdkplugin.loginstate.ReportEntry;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.session.LoginManager;
import com.vivo.unionsdk.url.CookieHelper;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.Map;

public class PayManager {
    private static PayManager instance;
    /**
     * Account values (token, open id, user id) that are added to each order's parameters; set by
     * loadConfig or applyConfig, kept by reset, cleared only by release.
     */
    private AccountInfo payConfig;
    private VivoPayCallback payCallback;
    /**
     * Outcome stored by setPayResult; while it is null, finishPay builds a default result with
     * code -1.
     */
    private OrderResultInfo resultInfo;
    /**
     * Number of resumePay reopens still pending; each finishPay consumes one before any result is
     * delivered.
     */
    private int resumeCount;
    private VivoPayInfo payInfo;
    private boolean paying;
    /**
     * Full URL of the current order, kept so resumePay can reopen exactly the same page.
     */
    private String orderUrl;
    /**
     * Picks which of two values goes into the order parameters; neither reset nor release changes
     * it.
     */
    private boolean sandbox;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Clears only per-order state; payCallback, payConfig and sandbox keep their values.
     */
    private void reset() {
        this.paying = false;
        this.resultInfo = null;
        this.orderUrl = null;
        this.payInfo = null;
        this.resumeCount = 0;
    }

    public boolean isPaying() {
        return this.paying;
    }

    /**
     * Also drops the account values, so later orders carry no account entries until loadConfig or
     * applyConfig runs again.
     */
    public void release() {
        reset();
        this.payConfig = null;
    }

    /**
     * Reports an event with an empty parameter array.
     */
    private void trackPayEvent(Context context) {
        String[] params = new String[]{};
        String key = HexDecryptUtils.decrypt(new byte[]{}, 70);
        PayReporter.reportWithParams(context, key, params);
    }

    public void loadConfig(String urlCookie) {
        this.payConfig = CookieHelper.parseAccountCookie(urlCookie);
    }

    /**
     * A null config is ignored and the previous account stays in place. The user id is passed as
     * both the first and the second constructor argument, and the config is also handed to
     * LoginManager.
     */
    public void applyConfig(ReportEntry config) {
        if (config == null) {
            return;
        }
        this.payConfig = new AccountInfo(config.getUserId(), config.getUserId(), config.getToken());
        LoginManager.getInstance().setLoginInfo(config);
    }

    /**
     * Resets first so that a result or resume count left from an earlier order cannot leak into
     * this one. The map starts from toMapParams, and each later put under an existing key replaces
     * that key's value.
     */
    public void startPay(Activity context, VivoPayInfo payInfo, VivoPayCallback callback) {
        reset();
        this.payCallback = callback;
        this.payInfo = payInfo;
        PayReporter.reportPayInfo(context, payInfo);
        Map<String, String> params = payInfo.toMapParams();
        String key = HexDecryptUtils.decrypt(new byte[]{}, 248);
        String value = Base64DecryptUtils.decrypt(new byte[]{}, 168);
        params.put(key, value);
        key = Base64DecryptUtils.decrypt(new byte[]{}, 226);
        value = payInfo.getOrderAmount();
        params.put(key, value);
        key = Base64DecryptUtils.decrypt(new byte[]{}, 239);
        value = payInfo.getProductDesc();
        params.put(key, value);
        key = Base64DecryptUtils.decrypt(new byte[]{}, 148);
        value = HexDecryptUtils.decrypt(new byte[]{}, 180);
        params.put(key, value);
        // TextUtils.isEmpty treats null and "" the same, so both pick the first pair of entries.
        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            key = HexDecryptUtils.decrypt(new byte[]{}, 113);
            value = HexDecryptUtils.decrypt(new byte[]{}, 229);
            params.put(key, value);
        } else {
            key = HexDecryptUtils.decrypt(new byte[]{}, 216);
            value = HexDecryptUtils.decrypt(new byte[]{}, 56);
            params.put(key, value);
        }
        // Adds nothing when no account config is loaded, so the order is then sent without account
        // entries.
        addConfigParams(params);
        value = Helpers.formatPackageVersion(context);
        key = Base64DecryptUtils.decrypt(new byte[]{}, 35);
        params.put(key, value);
        key = HexDecryptUtils.decrypt(new byte[]{}, 151);
        value = HexDecryptUtils.decrypt(new byte[]{}, 129);
        params.put(key, value);
        key = Base64DecryptUtils.decrypt(new byte[]{}, 66);
        value = sandbox ? HexDecryptUtils.decrypt(new byte[]{}, 44) : Base64DecryptUtils.decrypt(new byte[]{}, 23);
        params.put(key, value);
        Map<String, String> extraMap = payInfo.getExtraMap();
        // Copies one value from the extra map into the parameters only when the map exists and
        // contains the checked key.
        if (extraMap != null && extraMap.containsKey(HexDecryptUtils.decrypt(new byte[]{}, 127))) {
            key = HexDecryptUtils.decrypt(new byte[]{}, 170);
            String model = extraMap.get(key);
            key = HexDecryptUtils.decrypt(new byte[]{}, 87);
            params.put(key, model);
        }
        // The URL is stored before it is opened so that resumePay can reopen it later.
        value = UrlHelpers.appendParams(HexDecryptUtils.decrypt(new byte[]{}, 77), params);
        this.orderUrl = value;
        // Stays true until reset, which runs at the end of finishPay or at the next start.
        this.paying = true;
        LoginManager.getInstance().openUrl(context, value, 1);
        trackPayEvent(context.getApplicationContext());
    }

    /**
     * The three entries come from the account fields in order: token, open id, user id.
     */
    private void addConfigParams(Map<String, String> params) {
        if (params != null && this.payConfig != null) {
            String token = this.payConfig.getToken();
            String key = HexDecryptUtils.decrypt(new byte[]{}, 242);
            params.put(key, token);
            token = this.payConfig.getOpenId();
            key = HexDecryptUtils.decrypt(new byte[]{}, 187);
            params.put(key, token);
            token = this.payConfig.getUserId();
            key = HexDecryptUtils.decrypt(new byte[]{}, 194);
            params.put(key, token);
        }
    }

    /**
     * Follows the same steps as startPay but also writes type as a decimal string, for example 3
     * becomes "3", and it has no extra-map step.
     */
    public void startPayWithType(Activity context, VivoPayInfo payInfo, VivoPayCallback callback, int type) {
        reset();
        this.payCallback = callback;
        this.payInfo = payInfo;
        PayReporter.reportPayInfo(context, payInfo);
        Map<String, String> params = payInfo.toMapParams();
        String key = HexDecryptUtils.decrypt(new byte[]{}, 243);
        String value = Base64DecryptUtils.decrypt(new byte[]{}, 11);
        params.put(key, value);
        key = Base64DecryptUtils.decrypt(new byte[]{}, 211);
        value = String.valueOf(type);
        params.put(key, value);
        key = Base64DecryptUtils.decrypt(new byte[]{}, 158);
        value = payInfo.getOrderAmount();
        params.put(key, value);
        key = HexDecryptUtils.decrypt(new byte[]{}, 165);
        value = payInfo.getProductDesc();
        params.put(key, value);
        key = HexDecryptUtils.decrypt(new byte[]{}, 232);
        value = Base64DecryptUtils.decrypt(new byte[]{}, 1);
        params.put(key, value);
        if (TextUtils.isEmpty(payInfo.getTransNo())) {
            key = HexDecryptUtils.decrypt(new byte[]{}, 149);
            value = Base64DecryptUtils.decrypt(new byte[]{}, 250);
            params.put(key, value);
        } else {
            key = HexDecryptUtils.decrypt(new byte[]{}, 170);
            value = HexDecryptUtils.decrypt(new byte[]{}, 243);
            params.put(key, value);
        }
        addConfigParams(params);
        value = Helpers.formatPackageVersion(context);
        key = Base64DecryptUtils.decrypt(new byte[]{}, 140);
        params.put(key, value);
        key = Base64DecryptUtils.decrypt(new byte[]{}, 23);
        value = HexDecryptUtils.decrypt(new byte[]{}, 224);
        params.put(key, value);
        key = HexDecryptUtils.decrypt(new byte[]{}, 94);
        value = sandbox ? HexDecryptUtils.decrypt(new byte[]{}, 104) : HexDecryptUtils.decrypt(new byte[]{}, 14);
        params.put(key, value);
        value = UrlHelpers.appendParams(HexDecryptUtils.decrypt(new byte[]{}, 110), params);
        this.orderUrl = value;
        this.paying = true;
        LoginManager.getInstance().openUrl(context, value, 1);
        trackPayEvent(context.getApplicationContext());
    }

    /**
     * Does nothing unless an order has been started. Example: start, then two resumes, makes
     * resumeCount 2, so the first two finishPay calls bring it from 2 to 1 to 0 and only the third
     * delivers the result.
     */
    public void resumePay(Activity context) {
        if (TextUtils.isEmpty(this.orderUrl) || this.payInfo == null) {
            return;
        }
        this.resumeCount++;
        LoginManager.getInstance().openUrl(context, this.orderUrl, 1);
    }

    /**
     * Records an outcome only while both payInfo and payCallback are set. The price comes from
     * payInfo rather than from an argument, and delivery is left to finishPay.
     */
    public void setPayResult(int resultCode, String cpOrderNumber, String transNo) {
        if (this.payInfo != null && this.payCallback != null) {
            String key = HexDecryptUtils.decrypt(new byte[]{}, 164);
            String value = HexDecryptUtils.decrypt(new byte[]{}, 66);
            key = key + resultCode + value + cpOrderNumber;
            value = Base64DecryptUtils.decrypt(new byte[]{}, 71);
            key = key + value + transNo;
            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 240), key);
            this.resultInfo = new OrderResultInfo.Builder()
                    .transNo(transNo)
                    .cpOrderNumber(cpOrderNumber)
                    .productPrice(this.payInfo.getOrderAmount())
                    .resultCode(resultCode).build();
        }
    }

    public void finishPay(Context context) {
        // A resumed payment page is still pending; wait for its own finish.
        if (this.resumeCount > 0) {
            this.resumeCount--;
            return;
        }
        // If no result was recorded, a default is built from payInfo's own numbers with result
        // code -1.
        if (this.resultInfo == null) {
            this.resultInfo = new OrderResultInfo.Builder()
                    .transNo(this.payInfo.getTransNo())
                    .cpOrderNumber(this.payInfo.getCpOrderNo())
                    .productPrice(this.payInfo.getOrderAmount())
                    .resultCode(-1).build();
        }
        // The callback receives the result before it is reported and logged, and reset runs last
        // because these steps still read resultInfo and payInfo.
        this.payCallback.onVivoPayResult(this.resultInfo.getResultCode(), this.resultInfo);
        // The reported order number is payInfo's transNo, not the one stored in the result.
        reportResult(context, this.resultInfo.getResultCode(), this.payInfo.getTransNo());
        String key = Base64DecryptUtils.decrypt(new byte[]{}, 156);
        String value = HexDecryptUtils.decrypt(new byte[]{}, 215);
        key = key + this.resultInfo.getResultCode() + value + this.resultInfo.getTransNo();
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 141), key);
        reset();
    }

    /**
     * Sends three values under the event key: a label key, the result code as a string, and the
     * order number.
     */
    private void reportResult(Context context, int resultCode, String orderNo) {
        String key = HexDecryptUtils.decrypt(new byte[]{}, 193);
        String[] params = new String[]{
                key, String.valueOf(resultCode), orderNo
        };
        key = Base64DecryptUtils.decrypt(new byte[]{}, 175);
        PayReporter.reportWithParams(context, key, params);
    }

    /**
     * Takes effect at the next startPay or startPayWithType; an order that is already open keeps
     * the value it was built with.
     */
    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }
}
