/*
 * Receives broadcasts matching a decrypted action, reads the package name from the data URI's
 * scheme-specific part and passes it to the monitor singleton's resumeCachedPage.
 */
package com.vivo.mobilead.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with no action or no data are ignored.
        if (intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(Base64DecryptUtils.decrypt(new byte[]{}, 151))) {
            if(intent.getData() == null)
                return;
            String pageName = intent.getData().getSchemeSpecificPart();
            ActivityMonitor.getInstance().resumeCachedPage(pageName);
        }
    }
}
