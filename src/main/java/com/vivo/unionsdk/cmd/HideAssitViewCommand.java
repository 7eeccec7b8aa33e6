/*
 * Command id 9 with delay and source; a null source is left out, but the delay is always sent.
 */
package com.vivo.unionsdk.cmd;

public class HideAssitViewCommand extends BaseCommand {
    public HideAssitViewCommand() {
        super(9);
    }

    public void setCommandParams(long delay, String source) {
        putParam("delay", delay);
        putParam("source", source);
    }
}
