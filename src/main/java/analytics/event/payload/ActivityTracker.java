package analytics.event.payload;

/** Activity following for tracking: the SessionTracker that init registers already does it, so nothing more is hooked. */
public final class ActivityTracker {
    public static void register() {
    }
}
