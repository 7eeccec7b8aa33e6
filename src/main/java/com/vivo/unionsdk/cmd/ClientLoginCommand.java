/*
 * Command id 2 with appId and requestAccount; the boolean goes out as "true" or "false".
 */
package com.vivo.unionsdk.cmd;

public class ClientLoginCommand extends BaseCommand {
    public ClientLoginCommand() {
        super(2);
    }

    public void setCommandParams(String appId, boolean requestAccount) {
        putParam("appId", appId);
        putParam("requestAccount", requestAccount);
    }
}
