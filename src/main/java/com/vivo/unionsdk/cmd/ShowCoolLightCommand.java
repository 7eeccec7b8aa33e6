/*
 * Command id 22 carrying one level value as a decimal string.
 */
package com.vivo.unionsdk.cmd;

public class ShowCoolLightCommand extends BaseCommand {
    public ShowCoolLightCommand() {
        super(22);
    }

    public void setLevel(int level) {
        putParam("level", level);
    }
}
