package com.vivo.unionsdk.cmd;

import android.content.Context;

/** The service side's record of the games it serves; this app is no service, so it knows no other game's type. */
public class CommandServer {
    private static CommandServer instance;

    public static synchronized CommandServer getInstance(Context context) {
        if (instance == null) instance = new CommandServer();
        return instance;
    }

    public int getAppType(String packageName) {
        return -1;
    }
}
