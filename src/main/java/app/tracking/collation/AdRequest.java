/*
 * A TimerTask that schedules itself: the first run comes 5 s after construction, and later runs
 * send with true until install_send reads true.
 */
package app.tracking.collation;

import java.util.Timer;
import java.util.TimerTask;

import analytics.event.payload.PrefsStore;
import sdk.api.report.EventReporter2;

/** Retries the install event every 5 s until it is marked sent. */
public class AdRequest extends TimerTask {
    public final Timer timer;

    public AdRequest(Timer timer) {
        this.timer = timer;
        timer.schedule(this, 5000, 5000);
    }

    @Override
    public void run() {
        if (PrefsStore.getBoolean("install_send", false)) {
            // Cancels the whole Timer rather than only this task, so any other task on the same
            // timer is dropped as well.
            timer.cancel();
            return;
        }
        EventReporter2.getInstance().sendEventsAsync(true);
    }
}
