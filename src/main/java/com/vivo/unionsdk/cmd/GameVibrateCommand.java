/*
 * Command id 7 carrying one effectId, sent as a decimal string.
 */
package com.vivo.unionsdk.cmd;

public class GameVibrateCommand extends BaseCommand {
    public GameVibrateCommand() {
        super(7);
    }

    public void setEffectID(int effectId) {
        putParam("effectId", effectId);
    }
}
