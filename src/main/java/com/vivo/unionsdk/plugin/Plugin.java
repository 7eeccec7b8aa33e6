package com.vivo.unionsdk.plugin;

import android.content.Context;

/** A feature module that the init data names by class; started with the SDK. */
public interface Plugin {
    void start(Context context);
}
