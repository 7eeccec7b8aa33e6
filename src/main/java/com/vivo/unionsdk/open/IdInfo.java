package com.vivo.unionsdk.open;

/** The device identifiers that the SDK may read. */
public class IdInfo {
    /** The vendor advertising id; none on this platform. */
    public String getVaid() {
        return "";
    }
}
