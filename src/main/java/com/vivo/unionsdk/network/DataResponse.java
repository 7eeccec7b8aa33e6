/*
 * Mutable holder of a parsed answer's payload and status code; they read null and 0 until set.
 */
package com.vivo.unionsdk.network;

/** Base of a parsed server answer. */
public class DataResponse {
    private Object data;
    private int statusCode;

    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
    public int getStatusCode() { return statusCode; }
    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
}
