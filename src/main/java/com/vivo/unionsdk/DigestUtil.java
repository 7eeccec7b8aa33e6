package com.vivo.unionsdk;

import android.content.Context;

/** Keeps the app context for the SDK's request digests. */
public class DigestUtil {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
