package com.vivo.unionsdk.session;

/** Told when the saved account's cookies have been put back into the web view's store. */
public interface SyncCallback {
    void onFinish();
}
