/*
 * Told whether an exit started through VivoUnionSDK.exit was cancelled or confirmed.
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();
    void onExitConfirm();
}
