/*
 * Handles single-start events by returning the given event unchanged, with no payload built or
 * flags touched.
 */
package app.track.event;

public final class TrackerEventApplicationStartSingle extends EventHandler {
    static {
        TrackEventType trackEventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START_SINGLE;
    }

    @Override  // app.track.event.EventHandler
    public TrackEvent track(TrackEvent event) {
        return event;
    }
}
