package com.vivo.mobilead.manager;

import android.content.Context;

/** Holds the application context that the ad SDK's init hands over. */
public class AdContextManager {
    private static final AdContextManager INSTANCE = new AdContextManager();
    private volatile Context context;

    public static AdContextManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
