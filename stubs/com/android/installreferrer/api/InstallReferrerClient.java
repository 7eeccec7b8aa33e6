/*
 * Reports SERVICE_UNAVAILABLE at once on the calling thread, unlike the Play library, which
 * connects to the Play Store service asynchronously.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

/** Stand-in for the Play install-referrer library: no Play Store here, so the service is unavailable. */
public class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        throw new RemoteException("install referrer service not connected");
    }

    public void endConnection() {
    }
}
