/*
 * A config object made of public fields with matching getters. prepare fills in a default reporter
 * when none was assigned, so getReporter is non-null only after prepare or an explicit assignment.
 */
package app.tracking.collation;

import java.util.Map;

import app.track.reporter.DefaultReporter;
import app.track.reporter.Reporter;
import app.track.reporter.ReporterHolder;

/** The SDK config a game hands to init. */
public class Logger {
    public Map<String, Object> context;
    public boolean debugMode;
    public boolean directDispatch;
    public boolean disabled;
    /**
     * Tracking is on by default; every other flag starts false, and requestPolicy starts at 0.
     */
    public boolean trackEnabled = true;
    public boolean alternateReportPath;
    public int requestPolicy;
    public ReporterHolder reporter;
    public EventCallback eventCallback;
    public EventCallback attributionCallback;

    /**
     * Call before reading getReporter; repeat calls keep the existing holder because the null
     * check skips rebuilding it.
     */
    public void prepare() {
        if (reporter == null) {
            // A single DefaultReporter is captured in the holder, so getReporter returns that same
            // instance every time.
            final Reporter r = new DefaultReporter();
            reporter = new ReporterHolder() {
                @Override
                public Reporter getReporter() {
                    return r;
                }
            };
        }
    }

    public boolean isDebugMode() { return debugMode; }
    public Map<String, Object> getContext() { return context; }
    public ReporterHolder getReporter() { return reporter; }
    public EventCallback getEventCallback() { return eventCallback; }
    public EventCallback getAttributionCallback() { return attributionCallback; }
    public boolean isDirectDispatch() { return directDispatch; }
    public boolean isDisabled() { return disabled; }
    public boolean isTrackEnabled() { return trackEnabled; }
    public boolean useAlternateReportPath() { return alternateReportPath; }
}
