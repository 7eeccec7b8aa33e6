package com.vivo.unionsdk.dynamic.client.internal;

import com.vivo.unionsdk.utils.Helpers;

/** Which client version runs, and whether it came from a plugin. */
public class ClientVersionHolder {
    private static final ClientVersionHolder INSTANCE = new ClientVersionHolder();
    static final String BUILT_IN_VERSION = "4771";

    public static ClientVersionHolder getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return BUILT_IN_VERSION;
    }

    public boolean isDynamicEnabled() {
        return Helpers.isDynamicEnv();
    }

    /** A built-in client has no newer server copy to fetch. */
    public boolean shouldSkipServerSync() {
        return !isDynamicEnabled();
    }
}
