package com.android.installreferrer.api;

/** Stand-in for the Play install-referrer library's details (never handed out here). */
public class ReferrerDetails {
    public String getInstallReferrer() { return ""; }
    public long getReferrerClickTimestampSeconds() { return 0; }
    public long getInstallBeginTimestampSeconds() { return 0; }
    public long getReferrerClickTimestampServerSeconds() { return 0; }
    public long getInstallBeginTimestampServerSeconds() { return 0; }
    public String getInstallVersion() { return ""; }
    public boolean getGooglePlayInstantParam() { return false; }
}
