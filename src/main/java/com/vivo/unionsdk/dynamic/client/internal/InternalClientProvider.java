package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;

/** The app context the built-in client runs in. */
public class InternalClientProvider {
    private static Context context;

    public static void setClient(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getClient() {
        return context;
    }
}
