/*
 * Every hook has an empty default body, so an implementer overrides only the init, application or
 * activity callbacks it needs and the rest do nothing.
 */
package app.core.sdk.module.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/** A plugin that the registry maps and the application start hands its lifecycle to. */
public interface PluginBase {
    default void ensureInstance() {
    }

    default void init(Context context) {
    }

    /**
     * Receives the base context on its own, next to the application it is being attached to.
     */
    default void onApplicationAttachBaseContext(Application application, Context base) {
    }

    default void onApplicationCreate(Application application) {
    }

    default void onActivityCreate(Activity activity) {
    }

    default void onNewIntent(Intent intent) {
    }

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    default void onActivityResume(Activity activity) {
    }

    default void onActivityPause(Activity activity) {
    }

    default void onActivityDestroy(Activity activity) {
    }
}
