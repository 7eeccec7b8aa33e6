package com.vivo.unionsdk.client2;

import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.utils.SafetyTask;

/** Last init step on the main thread: hands the ready client its init and the queued calls. */
class UiRunnable extends SafetyTask {
    private final ClientLoadCallback owner;
    private final SdkInitCallback initCallback;

    UiRunnable(ClientLoadCallback owner, SdkInitCallback initCallback) {
        this.owner = owner;
        this.initCallback = initCallback;
    }

    @Override
    public void doTask() {
        owner.sdkManager.setInitCallback(initCallback);
        owner.sdkManager.initSdk(owner.context, owner.appId, owner.configInfo);
    }
}
