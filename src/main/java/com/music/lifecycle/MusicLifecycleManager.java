/*
 * Starts background-music handling once and ties it to one activity's lifecycle. init shows the
 * floating view, initializes music and registers callbacks on the SDK's Application. The resume
 * and pause callbacks forward to AdSdk.onResume and onPause only when AdSdk.openBgMusic() is true
 * and the activity's class name equals the decoded game-open-activity property. The isInit guard
 * works per instance, so a second manager would register a second set of callbacks.
 */
package com.music.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.sdk.main.props.PropertyReader;
import app.init.AppSdk;
import app.ui.facade.TextFacade;
import app.util.AppLogger;
import app.ads.api.AppContextHolder;
import app.ads.api.AdSdk;

public class MusicLifecycleManager {

    private boolean isInit = false;

    private static String TAG = "";

    /**
     * The match is exact against the fully qualified class name: an activity of class a.b.Main
     * matches only if decodeText returns exactly "a.b.Main". Subclasses and other activities do
     * not match.
     */
    private boolean isGameActivity(Activity activity) {
        String gameOpenActivity = PropertyReader.getInstance().getGameOpenActivity();
        String mappingPath = TextFacade.shared().decodeText(gameOpenActivity);
        String name = activity.getClass().getName();

        AppLogger
                .logDebugTagged(TAG, "gameOpenActivity =" + gameOpenActivity + " mappingPath=" + mappingPath + " name=" + name);

        return mappingPath.equals(name);
    }

    private void registerLife() {

        // Registered on the whole Application, so every activity's events arrive here and are
        // filtered per event.
        AppSdk.getSdk().getApplication()
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        AppLogger.logDebugTagged(TAG, "on resume");

                        // openBgMusic is checked on each event rather than once at init, so a
                        // change to it takes effect without re-registering.
                        if (AdSdk.openBgMusic()) {

                            if (isGameActivity(activity)) {
                                AdSdk.onResume();
                            }
                        }
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                        AppLogger.logDebugTagged(TAG, "on paused");
                        if (AdSdk.openBgMusic()) {
                            if (isGameActivity(activity)) {
                                AdSdk.onPause();
                            }
                        }
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {

                    }
                });
    }


    public void init(Context context) {
        if (isInit) {
            return;
        }
        AppLogger.logDebugTagged(TAG, "init=" + context);
        // The flag is set before the side effects, so if showFloat or initMusic throws, a later
        // init call still returns early and does not retry.
        isInit = true;

        AppContextHolder.showFloat();
        AdSdk.initMusic();
        registerLife();
    }
}
