/*
 * Broadcast receiver that acts on the first broadcast arriving while NetworkUtils reports a
 * non-zero network state: it tells AdTaskManager the network is connected and then asks it to
 * retry. After that, the registered flag latches, so later broadcasts to the same instance only
 * log an error and return.
 */
package com.vivo.mobilead.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.manager.AdTaskManager;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtils;

/**
 * 网络状态变化监听
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * This flag becomes true only after a connected broadcast is handled and is never reset, so
     * each receiver instance triggers AdTaskManager at most once.
     */
    private boolean registered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info(Base64DecryptUtils.decrypt(new byte[]{}, 63),
                HexDecryptUtils.decrypt(new byte[]{}, 40));
        if (registered) {
            LogUtil.error(HexDecryptUtils.decrypt(new byte[]{}, 60), HexDecryptUtils.decrypt(new byte[]{}, 113));
            return;
        }
        // The state is read from the SDK's stored context, not the broadcast's context parameter.
        // A result of 0 leaves the flag unset, so a later broadcast can still trigger the
        // connected path.
        int networkStatus = NetworkUtils.getNetworkState(AdContextManager.getInstance().getContext());
        if (networkStatus != 0) {
            LogUtil.info(HexDecryptUtils.decrypt(new byte[]{}, 63),
                    HexDecryptUtils.decrypt(new byte[]{}, 43));
            registered = true;
            AdTaskManager.getInstance().onNetworkConnected();
            AdTaskManager.getInstance().retryOnNetworkConnected();
        }
    }
}
