package com.vivo.unionsdk.cache;

import com.vivo.unionsdk.open.IdInfo;

/** The device's advertising id (OAID), where the platform gives one. */
public class OaidIdInfo extends IdInfo {
    private final String oaid;

    public OaidIdInfo(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }
}
