package com.vivo.sdkplugin.callback;

import com.vivo.unionsdk.open.VivoPayInfo;

/** Told the order that the service app hands back for paying (null when there is none). */
public interface PayListener {
    void onPayInfo(VivoPayInfo payInfo);
}
