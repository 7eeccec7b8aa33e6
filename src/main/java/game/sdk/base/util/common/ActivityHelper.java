package game.sdk.base.util.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Keeps the game activity that the pay channel registered. */
public final class ActivityHelper {
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    private ActivityHelper() {
    }

    public static void register(Activity act) {
        activity = new WeakReference<>(act);
    }
}
