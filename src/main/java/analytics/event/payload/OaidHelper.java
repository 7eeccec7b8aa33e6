package analytics.event.payload;

import android.content.Context;

/** The backup advertising-id lookup: it needs the Play services app, which this device lacks, so it fails. */
public final class OaidHelper {
    public static final class OaidInfo {
        public final String oaid;
        public final boolean limited;

        public OaidInfo(String oaid, boolean limited) {
            this.oaid = oaid;
            this.limited = limited;
        }

        public String getOaid() { return oaid; }
        public boolean isOaidLimited() { return limited; }
    }

    public OaidInfo fetchInfo(Context context) throws Exception {
        context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        throw new IllegalStateException("advertising id service not bound");
    }
}
