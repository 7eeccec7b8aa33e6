/*
 * Command id 4 carrying the logout reason as a decimal string, e.g. 2 becomes "2".
 */
package com.vivo.unionsdk.cmd;

public class ClientRequestLogoutCommand extends BaseCommand {
    public ClientRequestLogoutCommand() {
        super(4);
    }

    public void setCommandParams(int reason) {
        putParam("reason", reason);
    }
}
