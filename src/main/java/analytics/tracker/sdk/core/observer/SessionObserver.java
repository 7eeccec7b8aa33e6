package analytics.tracker.sdk.core.observer;

/** A hook on session events; none is set by default. */
public interface SessionObserver {
    void onSessionEvent();
}
