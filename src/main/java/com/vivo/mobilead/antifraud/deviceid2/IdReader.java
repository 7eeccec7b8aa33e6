package com.vivo.mobilead.antifraud.deviceid2;

/** One vendor's way to read the device's advertising id; readers override one of the two. */
public abstract class IdReader {

    public String readId() {
        return "";
    }

    public String getOaid() {
        return readId();
    }
}
