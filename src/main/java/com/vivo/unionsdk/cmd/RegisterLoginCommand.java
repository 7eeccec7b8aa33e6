/*
 * Command id 16 with username, password, mobile and extra; each null value is left out, so the
 * receiver may find keys missing.
 */
package com.vivo.unionsdk.cmd;

public class RegisterLoginCommand extends BaseCommand {
    public RegisterLoginCommand() {
        super(16);
    }

    public void setCommandParams(String username, String password, String mobile, String extra) {
        putParam("username", username);
        putParam("password", password);
        putParam("mobile", mobile);
        putParam("extra", extra);
    }
}
