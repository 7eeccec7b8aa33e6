/*
 * Immutable user id, open id and token, fixed by the constructor and only read afterwards.
 */
package com.vivo.unionsdk.pay;

/** The signed-in account that the pay page is given. */
public class AccountInfo {
    private final String userId;
    private final String openId;
    private final String token;

    public AccountInfo(String userId, String openId, String token) {
        this.userId = userId;
        this.openId = openId;
        this.token = token;
    }

    public String getUserId() { return userId; }
    public String getOpenId() { return openId; }
    public String getToken() { return token; }
}
