package app.tracking.collation;

import analytics.event.payload.UploadGate;
import app.track.event.TrackEvent;
import sdk.api.report.EventReporter2;

/** Front door of tracking: hands events to the director thread, and flushes stored ones. */
public final class EventTracker {
    public static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(TrackEvent event) {
        DirectorThread director = SolarEngine.getInstance().getFeatureFlags();
        if (director != null) {
            director.submit(event);
        }
    }

    /** Uploads the stored events now (after an important event or a network change). */
    public void pauseNetworkCollection() {
        if (UploadGate.canUpload()) {
            EventReporter2.getInstance().sendEventsAsync(false);
        }
    }
}
