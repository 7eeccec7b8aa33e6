package com.vivo.sdkplugin.request;

import com.vivo.unionsdk.cmd.BaseCommand;

import java.util.Map;

/** The missed-order check sent to the service app, with the session's ids. */
public class RequestParams extends BaseCommand {
    public RequestParams() {
        super(26);
    }

    public void setParams(Map<String, String> map) {
        putAll(map);
    }
}
