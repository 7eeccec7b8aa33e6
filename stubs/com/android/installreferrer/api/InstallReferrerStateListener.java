package com.android.installreferrer.api;

/** Stand-in for the Play install-referrer library's listener. */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
