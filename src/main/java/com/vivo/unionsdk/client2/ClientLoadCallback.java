/*
 * Receives the loaded dynamic client from ClientLoader and hands it to SdkManager, recording load
 * timing in a shared stability record. onClientReady stores the client and the loader's init
 * client, computes the load cost from the start time taken in SdkManager.init, and reports
 * stability data. It then posts an InitFinishedCallback to the UI thread through UiRunnable. The
 * fields are package-visible because InitFinishedCallback reads sdkManager and stabilityRecord
 * through its owner.
 */
package com.vivo.unionsdk.client2;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

class ClientLoadCallback implements ClientLoader.Callback2 {

    final ClientLoader loader;

    final StabilityReporter.StabilityRecord stabilityRecord;

    final SdkManager sdkManager;

    /**
     * Wall-clock milliseconds taken in SdkManager.init before loading began; clientLoadCost is
     * measured from this value.
     */
    final long start;

    final Context context;
    final String appId;
    final VivoConfigInfo configInfo;

    public ClientLoadCallback(SdkManager sdkManager, ClientLoader loader,
                              StabilityReporter.StabilityRecord stabilityRecord,
                              long start, Context context,
                              String appId, VivoConfigInfo configInfo) {
        this.sdkManager = sdkManager;
        this.loader = loader;
        this.stabilityRecord = stabilityRecord;
        this.start = start;
        this.context = context;
        this.appId = appId;
        this.configInfo = configInfo;
    }

    @Override
    public void onClientReady(ISdkClient sdkClient, int clientVersion) {
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 142),
                Base64DecryptUtils.decrypt(new byte[]{}, 131) + sdkClient.getClass().getClassLoader());
        sdkManager.setSdkClient(sdkClient);
        sdkManager.setInitClient(loader.getClient());
        stabilityRecord.clientLoadCost = System.currentTimeMillis() - start;

        // Taken after the client is stored, so the initCost that InitFinishedCallback computes
        // covers only the init started from the UI thread, not the client load.
        final long startInitTime = System.currentTimeMillis();

        // 这里记录client onReady之前的稳定性信息
        StabilityReporter.report(context, clientVersion, stabilityRecord);

        SdkInitCallback initCallbackDefault = new InitFinishedCallback(this,
                startInitTime);

        ThreadUtils.runOnUiThread(new UiRunnable(this, initCallbackDefault));
    }
}
