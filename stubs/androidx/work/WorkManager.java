// Stand-in for AndroidX WorkManager (an AAR no registry here serves): runs each enqueued worker on a
// background thread at once (no constraints, no persistence), keeps unique names while they run, cancels by tag.
package androidx.work;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class WorkManager {
    private static WorkManager instance;
    private final Context context;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Running> unique = new ConcurrentHashMap<>();

    private static final class Running {
        final OneTimeWorkRequest request;
        final Worker worker;
        Future<?> future;

        Running(OneTimeWorkRequest request, Worker worker) {
            this.request = request;
            this.worker = worker;
        }
    }

    private WorkManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context);
        }
        return instance;
    }

    /**
     * APPEND stops the running work just as REPLACE does, unlike WorkManager, which chains the new
     * request after it; no Operation is returned and the worker's Result is dropped.
     */
    public synchronized void enqueueUniqueWork(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        Running old = unique.get(name);
        if (old != null && !old.future.isDone()) {
            if (policy == ExistingWorkPolicy.KEEP) return;
            stop(old);
        }
        Worker worker;
        try {
            worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.input));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + request.workerClass, e);
        }
        Running running = new Running(request, worker);
        unique.put(name, running);
        running.future = executor.submit(worker::doWork);
    }

    public synchronized void cancelAllWorkByTag(String tag) {
        for (Running running : unique.values()) {
            if (running.request.tags.contains(tag)) stop(running);
        }
    }

    private static void stop(Running running) {
        running.worker.stopped = true;
        running.future.cancel(true);
    }
}
