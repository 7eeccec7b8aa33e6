/*
 * Posts tasks to the Handler that MessageDispatcher.getInstance() returns. The Handler is held in
 * a nested class, so that lookup runs only when the class is first used.
 */
package app.util;

import android.os.Handler;

import app.core.messaging.MessageDispatcher;

public class ThreadUtils2 {
    public static class MainHandlerHolder {
        public static final Handler mainHandler = MessageDispatcher.getInstance();

        public static Handler getHandler() {
            return mainHandler;
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        // The delay is in milliseconds, as Handler.postDelayed takes it.
        MainHandlerHolder.getHandler().postDelayed(task, delayMillis);
    }

    public static void post(Runnable task) {
        MainHandlerHolder.getHandler().post(task);
    }

    public static Handler getMainHandler() {
        return MainHandlerHolder.getHandler();
    }
}
