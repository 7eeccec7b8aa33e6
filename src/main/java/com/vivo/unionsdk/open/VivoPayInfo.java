/*
 * Holds one order's fields. The game sets most of them through Builder, and the public setters
 * later add the account (uid, extUid, token) and the two flags. toMapParams turns the non-null
 * fields into a request map under the names the service expects, so cpOrderNo goes out as
 * "cpOrderNumber". The extra params are added last. getCallbackKey and unitConvert read and
 * rewrite the same fields in place, so their results depend on what has been set by the time they
 * run.
 */
package com.vivo.unionsdk.open;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/** One order to pay, built by the game. */
public class VivoPayInfo {
    private String productName;
    private String productDesc;
    private String cpOrderNo;
    private String notifyUrl;
    private String orderAmount;
    private String vivoSignature;
    private String appId;
    private String extInfo;
    private String extUid;
    private String transNo;
    private String uid;
    private String token;
    private String accessOpenid;
    private String secondNum;
    private String cpAgreementNo;
    /**
     * Decides which number getCallbackKey returns.
     */
    private boolean pushBySdk;
    private boolean withHoldPay;
    private String expireTime;
    /**
     * Null until the first appendExtParams call; its entries are copied into toMapParams last.
     */
    private Map<String, String> extraMap;

    public String getProductName() { return productName; }
    public String getProductDesc() { return productDesc; }
    public String getCpOrderNo() { return cpOrderNo; }
    public String getNotifyUrl() { return notifyUrl; }
    public String getOrderAmount() { return orderAmount; }
    public String getVivoSignature() { return vivoSignature; }
    public String getAppId() { return appId; }
    public String getExtInfo() { return extInfo; }
    public String getExtUid() { return extUid; }
    public String getTransNo() { return transNo; }
    public String getUid() { return uid; }
    public String getAccessOpenid() { return accessOpenid; }
    public String getCpAgreementNo() { return cpAgreementNo; }
    public Map<String, String> getExtraMap() { return extraMap; }
    /**
     * False for both a null and an empty secondNum.
     */
    public boolean hasSecondNum() { return secondNum != null && !secondNum.isEmpty(); }
    public boolean isWithHoldPay() { return withHoldPay; }
    public void setUid(String uid) { this.uid = uid; }
    public void setExtUid(String extUid) { this.extUid = extUid; }
    public void setToken(String token) { this.token = token; }
    public void setPushBySdk(boolean pushBySdk) { this.pushBySdk = pushBySdk; }
    public void setWithHoldPay(boolean withHoldPay) { this.withHoldPay = withHoldPay; }

    /** The key that the pay callback is kept under: the game's order number once the SDK pushes it, else the trade number. */
    public String getCallbackKey() {
        return pushBySdk ? cpOrderNo : transNo;
    }

    /** Amount given in yuan (with a point) to fen, as the older service takes it. */
    public void unitConvert() {
        if (orderAmount != null && orderAmount.contains(".")) {
            // Scales by 100 and rounds half up: "12.5" gives "1250", "12.345" gives "1235",
            // "0.015" gives "2". An amount without a point is left as is, so a second call changes
            // nothing. A non-numeric amount with a point throws NumberFormatException.
            orderAmount = new BigDecimal(orderAmount).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
    }

    /**
     * Builds a new map on every call, so changes to the returned map don't touch this order.
     */
    public Map<String, String> toMapParams() {
        Map<String, String> m = new HashMap<>();
        put(m, "productName", productName);
        put(m, "productDesc", productDesc);
        put(m, "cpOrderNumber", cpOrderNo);
        put(m, "notifyUrl", notifyUrl);
        put(m, "orderAmount", orderAmount);
        put(m, "vivoSignature", vivoSignature);
        put(m, "appId", appId);
        put(m, "extInfo", extInfo);
        put(m, "extUid", extUid);
        put(m, "transNo", transNo);
        put(m, "uid", uid);
        put(m, "token", token);
        put(m, "cpAgreementNo", cpAgreementNo);
        put(m, "expireTime", expireTime);
        // Runs after the named fields, so an extra param named like one of them, such as
        // "orderAmount", replaces that field's value.
        if (extraMap != null) m.putAll(extraMap);
        return m;
    }

    /**
     * Skips nulls so an unset field is simply absent; an empty string is still sent.
     */
    private static void put(Map<String, String> m, String k, String v) {
        if (v != null) m.put(k, v);
    }

    @Override
    public String toString() {
        // Prints the same map that toMapParams builds, so a log line shows every non-null field,
        // including extra params.
        return "VivoPayInfo" + toMapParams();
    }

    /**
     * Every setter writes into a single instance, and build returns that same object each time, so
     * setter calls after build change an order that has already been handed out.
     */
    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();
        public Builder setProductName(String v) { info.productName = v; return this; }
        public Builder setProductDesc(String v) { info.productDesc = v; return this; }
        public Builder setCpOrderNo(String v) { info.cpOrderNo = v; return this; }
        public Builder setNotifyUrl(String v) { info.notifyUrl = v; return this; }
        public Builder setOrderAmount(String v) { info.orderAmount = v; return this; }
        public Builder setVivoSignature(String v) { info.vivoSignature = v; return this; }
        public Builder setAppId(String v) { info.appId = v; return this; }
        public Builder setExtInfo(String v) { info.extInfo = v; return this; }
        public Builder setExtUid(String v) { info.extUid = v; return this; }
        public Builder setExpireTime(String v) { info.expireTime = v; return this; }

        /**
         * Creates the map on first use; a repeated key replaces the earlier value.
         */
        public Builder appendExtParams(String key, String value) {
            if (info.extraMap == null) info.extraMap = new HashMap<>();
            info.extraMap.put(key, value);
            return this;
        }
        public VivoPayInfo build() { return info; }
    }
}
