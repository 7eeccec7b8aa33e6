package app.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

import app.core.sdk.module.plugin.PluginBase;
import app.registry.Registry;

/** The program's start: creates AppSdk, tracks the activities and hands the lifecycle to the plugins. */
public class SdkApplication extends Application {
    private List<PluginBase> plugins;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppSdk.getSdk().setApplication(this);
        plugins = Registry.INSTANCE.getAll(PluginBase.class);
        for (PluginBase plugin : plugins) {
            plugin.ensureInstance();
            plugin.onApplicationAttachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppSdk.getSdk().setCurrentActivity(activity);
                for (PluginBase plugin : plugins) {
                    plugin.onActivityCreate(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppSdk.getSdk().setCurrentActivity(activity);
                AppSdk.getSdk().setTopActivity(activity);
                for (PluginBase plugin : plugins) {
                    plugin.onActivityResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (PluginBase plugin : plugins) {
                    plugin.onActivityPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (PluginBase plugin : plugins) {
                    plugin.onActivityDestroy(activity);
                }
            }
        });
        for (PluginBase plugin : plugins) {
            plugin.onApplicationCreate(this);
        }
    }
}
