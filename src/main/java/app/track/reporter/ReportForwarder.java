/*
 * Passes each event to the reporter given at construction, and does nothing when either the
 * reporter or the event is null.
 */
package app.track.reporter;

import app.track.event.TrackEvent;
import sdk.core.util.CommonUtils;

/**
 * 上报转发器
 */
public class ReportForwarder {

    public final Reporter reporter;


    public ReportForwarder(Reporter reporter) {
        this.reporter = reporter;
    }


    public void report(TrackEvent trackEvent) {
        if (CommonUtils.isNotNull(reporter) && CommonUtils.isNotNull(trackEvent)) {
            reporter.process(trackEvent);
        }
    }
}
