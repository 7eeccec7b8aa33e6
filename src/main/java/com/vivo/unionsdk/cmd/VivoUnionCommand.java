/*
 * Command id 24 passing a cmd name and its params string through under the keys cmd and params.
 */
package com.vivo.unionsdk.cmd;

public class VivoUnionCommand extends BaseCommand {
    public VivoUnionCommand() {
        super(24);
    }

    public void setCommandParams(String cmd, String cmdParams) {
        putParam("cmd", cmd);
        putParam("params", cmdParams);
    }
}
