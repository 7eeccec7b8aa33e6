/*
 * Holds one shared set of auto-tracking switches, read through its is-methods. The fields are
 * public and mutable, so any caller can change them or add ignored classes at run time.
 */
package app.tracking.collation.core.page;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/** Auto-tracking switches: page views on, the layout listener off, no ignored activities. */
public final class SdkSettings {
    public static final SdkSettings INSTANCE = new SdkSettings();
    public boolean autoTrack = true;
    public boolean pageView = true;
    public boolean pageViewListener = false;
    public final Set<Class<?>> ignored = new HashSet<>();

    public static SdkSettings getInstance() { return INSTANCE; }
    public boolean isAutoTrackEnabled() { return autoTrack; }
    public boolean isPageViewEnabled() { return pageView; }
    public boolean isPageViewListenerEnabled() { return pageViewListener; }
    /**
     * Matches only the activity's exact runtime class, so a subclass of an ignored class is still
     * tracked; a null activity throws here.
     */
    public boolean isActivityIgnored(Activity activity) { return ignored.contains(activity.getClass()); }
}
