/*
 * Receives the init result as a single integer code.
 */
package com.vivo.unionsdk.open;

public interface InitCallback {
    void onInitResult(int code);
}
