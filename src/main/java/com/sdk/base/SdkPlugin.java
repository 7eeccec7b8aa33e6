/*
 * Provides a base for plugins that receive the application's create and attach callbacks and
 * report a payment type. Subclasses call onInitFinish to set the init flag, which starts false,
 * and isInited reads it.
 */
package com.sdk.base;

import android.app.Application;
import android.content.Context;

public abstract class SdkPlugin {

    public abstract void onCreate(Application application);

    public abstract void attachBaseContext(Application application, Context context);

    public abstract int getPayType();

    public final void onInitFinish() {
        mIsInited = true;
    }

    public final boolean isInited() {
        return mIsInited;
    }

    public boolean mIsInited;

    public SdkPlugin() {
        super();
        mIsInited = false;
    }
}
