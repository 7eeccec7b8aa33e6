/*
 * Generic reply to a command: its name, code and message as strings.
 */
package com.vivo.unionsdk.open;

public interface VivoCallback {
    void onCallbackResult(String cmd, String code, String msg);
}
