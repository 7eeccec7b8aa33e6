package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.network.DataResponse;

/** The channel config answer: result code, message, and whether the channel is enabled. */
public class ConfigResponse extends DataResponse {
    private int code;
    private String message;
    private boolean enabled;

    public boolean isSuccess() { return code == 200; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
