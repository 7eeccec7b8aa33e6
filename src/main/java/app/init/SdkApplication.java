/*
 * Before onCreate, attachBaseContext stores the application in AppSdk, fetches every PluginBase
 * from the Registry, and gives each plugin ensureInstance and then its attach hook. onCreate
 * registers lifecycle callbacks that record the current and top activity in AppSdk and forward
 * create, resume, pause and destroy to the plugins. It then calls onApplicationCreate on all
 * plugins before any plugin's init. Every plugin call goes through each, so a failure in one
 * plugin cannot stop the others.
 */
package app.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.function.Consumer;

import app.core.sdk.module.plugin.PluginBase;
import app.registry.Registry;

/** The program's start: creates AppSdk, tracks the activities and hands the lifecycle and init to the plugins. */
public class SdkApplication extends Application {
    /**
     * Filled in attachBaseContext; each relies on it being non-null, which holds because the
     * framework calls attachBaseContext before onCreate and before any activity callback.
     */
    private List<PluginBase> plugins;

    /** Hands a lifecycle call to every plugin; one that fails is logged and stops only its own part. */
    private void each(Consumer<PluginBase> call) {
        for (PluginBase plugin : plugins) {
            try {
                call.accept(plugin);
            } catch (RuntimeException | LinkageError e) {
                Log.e("SdkApplication", plugin.getClass().getName() + " failed", e);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppSdk.getSdk().setApplication(this);
        // getAll adds each matching component once, even if several registry classes map the same
        // object.
        plugins = Registry.INSTANCE.getAll(PluginBase.class);
        // Both calls share one lambda, so if ensureInstance throws, that plugin's attach hook is
        // skipped while the other plugins still get theirs.
        each(plugin -> {
            plugin.ensureInstance();
            plugin.onApplicationAttachBaseContext(this, base);
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A newly created activity becomes current before it resumes; it becomes the top
                // activity only in onActivityResumed.
                AppSdk.getSdk().setCurrentActivity(activity);
                each(plugin -> plugin.onActivityCreate(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppSdk.getSdk().setCurrentActivity(activity);
                AppSdk.getSdk().setTopActivity(activity);
                each(plugin -> plugin.onActivityResume(activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                each(plugin -> plugin.onActivityPause(activity));
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                each(plugin -> plugin.onActivityDestroy(activity));
            }
        });
        // Two separate passes: every plugin finishes onApplicationCreate before the first plugin's
        // init runs.
        each(plugin -> plugin.onApplicationCreate(this));
        each(plugin -> plugin.init(this));
    }
}
