/*
 * Runs when SDK init finishes: it forwards the event to the callback registered on SdkManager, if
 * there is one, then records initCost in the shared stability record and logs the record.
 */
package com.vivo.unionsdk.client2;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.utils.LOG;

class InitFinishedCallback implements SdkInitCallback {

    private final ClientLoadCallback owner;
    private final long startInitTime;

    public InitFinishedCallback(ClientLoadCallback owner, long startInitTime) {
        this.owner = owner;
        this.startInitTime = startInitTime;
    }

    @Override
    public void onInitFinished() {
        if (owner.sdkManager.getInitCallback() != null) {
            owner.sdkManager.getInitCallback().onInitFinished();
        }

        // StabilityReporter.report already ran in onClientReady before this value is set, so
        // initCost shows up here only in the log.
        owner.stabilityRecord.initCost = System.currentTimeMillis() - startInitTime;
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 60),
                Base64DecryptUtils.decrypt(new byte[]{}, 153) + String.valueOf(owner.stabilityRecord));
    }
}
