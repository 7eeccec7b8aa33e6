/*
 * A TimerTask that schedules itself in its constructor; each run asks EventReporter2 for an async
 * send with false.
 */
package app.tracking.collation;

import java.util.Timer;
import java.util.TimerTask;

import analytics.tracking.sdk.core.model.AppConfig;
import sdk.api.report.EventReporter2;

/** Periodic upload (and retry) of stored events, every AppConfig.retryIntervalSeconds. */
public class AdOptions extends TimerTask {
    public AdOptions(Timer timer) {
        AppConfig config = SolarEngine.getInstance().getTaskQueue();
        // Converts seconds to ms in long arithmetic, so 30 gives 30000 ms for both the first delay
        // and the period; a period of 0 or less makes Timer.schedule throw
        // IllegalArgumentException.
        long period = config.retryIntervalSeconds * 1000L;
        timer.schedule(this, period, period);
    }

    @Override
    public void run() {
        EventReporter2.getInstance().sendEventsAsync(false);
    }
}
