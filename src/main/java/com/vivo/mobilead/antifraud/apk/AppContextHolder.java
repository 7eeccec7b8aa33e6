package com.vivo.mobilead.antifraud.apk;

import android.content.Context;

/** The application context of the anti-fraud checks; null until their init sets it. */
public final class AppContextHolder {
    public static volatile Context context;

    private AppContextHolder() {
    }
}
