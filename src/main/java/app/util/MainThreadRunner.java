/*
 * Runs the task at once when called on the main thread, and otherwise hands it to
 * ThreadUtils2.post.
 */
package app.util;

import android.os.Looper;

public class MainThreadRunner {
    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            ThreadUtils2.post(r);
        }
    }

}
