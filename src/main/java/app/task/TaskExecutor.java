/*
 * Holds a process-wide executor with three pools created in the constructor: a fixed pool of two
 * threads, a cached pool and a single-thread pool. Tasks go to a pool chosen by number, while
 * plain Runnables go through executeDelayed, which wraps each in a Task2 that sleeps, logs its id
 * and then runs it on the cached pool.
 */
package app.task;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.AppLogger;

public class TaskExecutor {

    public ExecutorService fixedPool = null;
    public ExecutorService cachedPool = null;
    public ExecutorService singlePool = null;

    public static final class TaskExecutorHolder {
        public static final TaskExecutor instance = new TaskExecutor();

        public static TaskExecutor getInstance() {
            return instance;
        }
    }

    public TaskExecutor() {
        fixedPool = Executors.newFixedThreadPool(2);
        cachedPool = Executors.newCachedThreadPool();
        singlePool = Executors.newSingleThreadExecutor();
    }

    public static TaskExecutor getInstance() {
        return TaskExecutorHolder.getInstance();
    }

    /**
     * Maps 1 to the single, 2 to the cached and 3 to the fixed pool; any other value leaves
     * activePool null, so the task is not run at all.
     */
    public void executeOnPool(Task2 task, int poolType) {
        ExecutorService activePool = null;
        switch (poolType) {
            case 1:
                activePool = singlePool;
                break;
            case 2:
                activePool = cachedPool;
                break;
            case 3:
                activePool = fixedPool;
                break;
        }
        if (activePool != null) {
            activePool.execute(task);
        }
    }

    public void execute(final Runnable runnable) {
        executeDelayed(runnable, 0L);
    }

    public void executeCached(final Task2 task) {
        executeOnPool(task, 2);
    }

    public void executeDelayed(final Runnable runnable, final long delayMillis) {
        if (runnable != null) {
            Task2 trackedTask = new Task2() {
                @Override
                public void doWork() {
                    try {
                        // An interrupt during the sleep is only printed, so the runnable still
                        // runs, just before the full delay has passed.
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String timeStamp = HexDecryptUtils.decrypt(new byte[]{}, 177) + getTaskId();
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 134), timeStamp);
                    runnable.run();
                }
            };
            // The id is the current epoch time in whole seconds, so tasks created within the same
            // second share an id; e.g. 1700000000123 ms gives 1700000000.
            trackedTask.setTaskId(Long.valueOf(System.currentTimeMillis() / 1000L).intValue());
            executeCached(trackedTask);
        }
    }
}
