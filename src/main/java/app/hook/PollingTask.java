/*
 * The task is scheduled by its caller, which passes the resulting future in through setFuture.
 * Each run does nothing until setStopped(true) has been called and a listener is set. The first
 * run after both are true cancels the future and posts onStop through ThreadUtils2.post.
 */
package app.hook;

import java.util.concurrent.ScheduledFuture;

import app.util.ThreadUtils2;

/** Run at a fixed rate until stopped; once stopped it cancels itself and tells its listener, on the main thread. */
public class PollingTask implements Runnable {
    public interface StopListener {
        void onStop();
    }

    private volatile boolean stopped;
    private volatile ScheduledFuture<?> future;
    private volatile StopListener listener;
    /**
     * Marks that onStop was already posted, so later runs that fire before the cancel takes hold
     * do not post it again.
     */
    private boolean notified;

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void setListener(StopListener listener) {
        this.listener = listener;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {
        if (!stopped || listener == null || notified) {
            return;
        }
        notified = true;
        if (future != null) {
            // Passing false lets a run that is already executing finish instead of being
            // interrupted.
            future.cancel(false);
        }
        // Copying to a final local fixes the listener that is current now, even if setListener
        // swaps it before the posted runnable runs.
        final StopListener l = listener;
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                l.onStop();
            }
        });
    }
}
