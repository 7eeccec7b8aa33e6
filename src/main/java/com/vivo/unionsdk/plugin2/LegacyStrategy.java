package com.vivo.unionsdk.plugin2;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/**
 * The way for a service app too old (or absent) for the client binding: it would bind the old service,
 * whose action the code hides, so it reports that no connection was made (3).
 */
public class LegacyStrategy extends PluginConnector {
    public LegacyStrategy(Context context, String appId, int type, ConnectionListener listener) {
        super(context, appId, type, listener);
    }

    @Override
    public void startConnection() {
        LOG.w("LegacyStrategy", "no service app to bind");
        if (connectionListener != null) connectionListener.onConnectResult(3);
    }
}
