// Stand-in for AndroidX WorkManager's ListenableWorker (an AAR no registry here serves): base of a worker.
package androidx.work;

import android.content.Context;

/**
 * The stub WorkManager sets the stopped flag; Result here has only success and failure, with no
 * retry() and no output data.
 */
public abstract class ListenableWorker {
    private final Context context;
    private final WorkerParameters params;
    volatile boolean stopped;

    public ListenableWorker(Context context, WorkerParameters params) {
        this.context = context;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return context;
    }

    public final Data getInputData() {
        return params.inputData;
    }

    public final boolean isStopped() {
        return stopped;
    }

    public static class Result {
        public final boolean success;

        private Result(boolean success) {
            this.success = success;
        }

        public static Result success() { return new Result(true); }
        public static Result failure() { return new Result(false); }
    }
}
