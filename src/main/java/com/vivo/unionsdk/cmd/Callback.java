package com.vivo.unionsdk.cmd;

import android.content.Context;

/** A command that the service app sends back to the SDK; run on receipt. */
public abstract class Callback extends BaseCommand {
    protected Callback(int commandId) {
        super(commandId);
    }

    /** Runs the command; success tells whether its params were read. */
    public abstract void doExec(Context context, boolean success);
}
