package com.vivo.sdkplugin.callback;

/** Told the missed-order check's result code (0: none pending). */
public interface MissOrderListener {
    void onResult(int missCode);
}
