/*
 * Base for the ways of reaching the service app. A subclass implements startConnection, and start
 * and connect both just run it. Each result goes to the listener given at construction.
 */
package com.vivo.unionsdk.plugin2;

import android.content.Context;

/** A way of reaching the service app; tells its listener how the connection went (0 connected, else a failure). */
public abstract class PluginConnector {
    public interface ConnectionListener {
        /**
         * Forwards the code to onStateChanged, which does nothing by default, so a listener that
         * overrides only onStateChanged still sees connect results.
         */
        default void onConnectResult(int code) {
            onStateChanged(code);
        }

        default void onStateChanged(int state) {
        }
    }

    protected final Context context;
    protected final String pluginName;
    protected int pluginVersion;
    protected final ConnectionListener connectionListener;

    /**
     * LegacyStrategy passes its app id as pluginName and its type as pluginVersion.
     */
    protected PluginConnector(Context context, String pluginName, int pluginVersion, ConnectionListener listener) {
        this.context = context;
        this.pluginName = pluginName;
        this.pluginVersion = pluginVersion;
        this.connectionListener = listener;
    }

    public abstract void startConnection();

    public void start() {
        startConnection();
    }

    public void connect() {
        startConnection();
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void release() {
    }
}
