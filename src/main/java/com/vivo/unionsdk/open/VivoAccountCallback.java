/*
 * Account events: login with openId, name and token, logout with a code, or cancel.
 */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String openId, String userName, String token);
    void onVivoAccountLogout(int logoutCode);
    void onVivoAccountLoginCancel();
}
