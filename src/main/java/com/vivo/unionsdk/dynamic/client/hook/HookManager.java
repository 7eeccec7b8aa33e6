package com.vivo.unionsdk.dynamic.client.hook;

import android.content.Context;

/** Installs the client's hooks, then goes on with init; the built-in client has none to install. */
public class HookManager {
    public static void install(Context context, String hooks, Runnable next) {
        next.run();
    }
}
