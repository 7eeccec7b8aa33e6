package analytics.tracker.sdk.core;

/** A hook on the event data of a session; none is set by default. */
public interface SessionHandler {
    void handle();
}
