/*
 * Receives a payment's result code and order details from the client's pay calls.
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
