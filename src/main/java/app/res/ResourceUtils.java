/*
 * Each lookup resolves a resource of one type by name inside the app's own package, through
 * Resources.getIdentifier.
 */
package app.res;

import android.content.Context;

/** Looks up the app's resource ids by name (0 where none). */
public class ResourceUtils {

    public static int getStyleId(Context context, String name) {
        return getIdByType(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdByType(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdByType(context, name, "id");
    }

    private static int getIdByType(Context context, String name, String type) {
        // getIdentifier searches resources by name at run time, which is slower than reading the
        // generated R fields, so results are worth caching in hot paths.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
