/*
 * Base for event handlers: subclasses must implement track, and process returns its input
 * unchanged.
 */
package app.track.event;

public abstract class EventHandler {

    public abstract TrackEvent track(TrackEvent event);

    public TrackEvent process(TrackEvent event) {
        return event;
    }

}
