/*
 * A static helper with no instances that sends the user to the launcher.
 */
package app.nav;

import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转
 */
public final class Navigator {

    private Navigator() {
    }

    /** 回到桌面 */
    public static void launchHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required when the context is not an activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
