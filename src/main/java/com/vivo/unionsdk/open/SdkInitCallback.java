/*
 * Called with no arguments once SDK init has finished.
 */
package com.vivo.unionsdk.open;

public interface SdkInitCallback {
    void onInitFinished();
}
