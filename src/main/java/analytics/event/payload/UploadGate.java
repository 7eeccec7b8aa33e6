package analytics.event.payload;

import app.tracking.collation.Logger;
import app.tracking.collation.SolarEngine;

/** Whether stored events may be uploaded now: the SDK is set up and not disabled by its config. */
public final class UploadGate {
    public static boolean canUpload() {
        Logger config = SolarEngine.getInstance().getConfig();
        return config != null && !config.isDisabled() && SolarEngine.getInstance().getFeatureFlags() != null;
    }
}
