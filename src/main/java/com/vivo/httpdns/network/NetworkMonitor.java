/*
 * Watches connectivity changes and, on each change, refreshes the network type cached in
 * NetworkState before telling a NetworkListener. On API 23 and later it registers a
 * ConnectivityManager network callback; on older releases it registers a broadcast receiver.
 * register returns true only when it installs a new watcher. A repeat call returns false once a
 * watcher exists, and an exception during setup also returns false. The listener passed to the
 * first call that creates the watcher is the one that gets notified.
 */
package com.vivo.httpdns.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.NetworkState;

public class NetworkMonitor {

    private static final String TAG = null;
    /**
     * Read by the network callback when it refreshes NetworkState.
     */
    public Context context;

    /**
     * Set on the API 23+ path; a non-null value makes later register calls return false.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    /**
     * Pre-API 23 counterpart of networkCallback, guarding against a second registration in the
     * same way.
     */
    private BroadcastReceiver broadcastReceiver;

    public boolean register(final NetworkListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (networkCallback == null) {
                try {
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            // The state is refreshed before the listener runs, so the listener
                            // sees the new network type.
                            NetworkState.updateNetworkType(context);
                            listener.onNetworkChanged();
                        }

                        @Override
                        public void onLost(Network network) {
                            NetworkState.updateNetworkType(context);
                            listener.onNetworkChanged();
                        }
                    };
                    // Refreshing once at registration makes the cached type current before any
                    // callback fires.
                    NetworkState.updateNetworkType(context);
                    ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 151));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 注册一个当前默认网络的监听器
                        cmgr.registerDefaultNetworkCallback(networkCallback);
                    } else {
                        // On API 23 the request is built with no extra settings, so callbacks can
                        // fire for networks other than the default one.
                        cmgr.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
                    }
                } catch (Throwable t) {
                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 149),
                                HexDecryptUtils.decrypt(new byte[]{}, 177), t);
                    }

                    // Unlike the broadcast path, this failure path also sets a fallback state
                    // through NetworkState.setOtherMobile before returning false.
                    NetworkState.setOtherMobile();
                    return false;
                }
            } else {
                return false;
            }

        } else {
            if (broadcastReceiver == null) {
                try {
                    broadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(final Context context, Intent intent) {
                            // Uses the context handed to onReceive, which hides the field of the
                            // same name.
                            NetworkState.updateNetworkType(context);
                            listener.onNetworkChanged();
                        }
                    };
                    NetworkState.updateNetworkType(context);
                    // The filter holds a single action, so only broadcasts with that action reach
                    // the receiver.
                    context.registerReceiver(broadcastReceiver, new IntentFilter(HexDecryptUtils.decrypt(new byte[]{}, 114)));
                } catch (Throwable t) {
                    if (HttpDnsLogger.logEnabled) {
                        HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 196),
                                HexDecryptUtils.decrypt(new byte[]{}, 149), t);
                    }
                    return false;
                }
            } else {
                return false;
            }
        }

        // Reached only after a new callback or receiver was registered without an exception.
        return true;
    }
}
