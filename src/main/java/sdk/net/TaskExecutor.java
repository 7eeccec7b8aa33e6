/*
 * Shared pool, created lazily, that runs queued network calls.
 */
package sdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 *
 */

public class TaskExecutor
{
    public static class Holder
    {
        public static final TaskExecutor INSTANCE = new TaskExecutor();

        public static TaskExecutor getInstance()
        {
            return INSTANCE;
        }
    }

    public static TaskExecutor getInstance()  {
        return Holder.getInstance();
    }

    public TaskExecutor() {
    }

    /**
     * Three worker threads; further tasks wait in the pool's unbounded queue, so at most three
     * requests run at once.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3);

    public void execute(final Runnable runnable) {
        executor.execute(runnable);
    }

}
