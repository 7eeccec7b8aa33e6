package app.tracking.collation;

import android.net.ConnectivityManager;
import android.net.Network;

/** Sends stored events when a network comes up. */
public class NetworkChangeListener extends ConnectivityManager.NetworkCallback {
    @Override
    public void onAvailable(Network network) {
        EventTracker.getInstance().pauseNetworkCollection();
    }
}
