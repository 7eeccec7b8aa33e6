package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/** Stand-in for Play services' advertising-id client: no Play services here, so the lookup fails. */
public class AdvertisingIdClient {
    public static final class Info {
        public String getId() { return null; }
        public boolean isLimitAdTrackingEnabled() { return true; }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services not available");
    }
}
