/*
 * Holds one account's token, openId and userName in public fields set through setters, and renders
 * all three as a single string.
 */
package app.sdk.account;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import union.sdk.base.common.module.account.callback.AccountData;

public class LoginAccountInfo implements AccountData {
    public String token;
    public String openId;
    public String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Each value follows a decrypted label and is closed by a quote, and the string ends with
        // "'}"; a null field prints as null.
        return Base64DecryptUtils.decrypt(new byte[]{}, 50) + userName + "'"
                + HexDecryptUtils.decrypt(new byte[]{}, 90) + openId
                + "'" + Base64DecryptUtils.decrypt(new byte[]{}, 244) + token + "'}";
    }
}
