/*
 * Reads five int extras from the current sticky broadcast for a decoded action and returns them
 * under decoded keys. It returns an empty map when there is no context, no sticky intent, or an
 * exception during the reads.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.antifraud.apk.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public final class StickyIntentReader {
    public static Map<String, Integer> readIntExtras() {
        Map<String, Integer> extras = new HashMap<>();
        Context context = AppContextHolder.context;
        if (context == null) {
            return extras;
        }
        try {
            // Registering a null receiver returns the current sticky intent
            Intent stickyIntent = context.registerReceiver(null, new IntentFilter(Base64DecryptUtils.decrypt(new byte[]{},16)));
            if (stickyIntent == null) {
                return extras;
            }
            // All five reads finish before any put. An exception while reading therefore leaves
            // the map empty, while one while storing leaves it partly filled.
            int firstExtra = stickyIntent.getIntExtra( Base64DecryptUtils.decrypt(new byte[]{},71), 0);
            int secondExtra = stickyIntent.getIntExtra(Base64DecryptUtils.decrypt(new byte[]{},132), 0);
            // This extra defaults to 100 and the others to 0. A missing extra is stored as that
            // default and can't be told apart from a real value equal to it.
            int thirdExtra = stickyIntent.getIntExtra(Base64DecryptUtils.decrypt(new byte[]{},29), 100);
            int fourthExtra = stickyIntent.getIntExtra(Base64DecryptUtils.decrypt(new byte[]{},91), 0);
            int fifthExtra = stickyIntent.getIntExtra(HexDecryptUtils.decrypt(new byte[]{},231), 0);
            extras.put( Base64DecryptUtils.decrypt(new byte[]{},140), firstExtra);
            extras.put( Base64DecryptUtils.decrypt(new byte[]{},40), secondExtra);
            extras.put( Base64DecryptUtils.decrypt(new byte[]{},90), thirdExtra);
            extras.put( HexDecryptUtils.decrypt(new byte[]{},0), fourthExtra);
            extras.put( HexDecryptUtils.decrypt(new byte[]{},123), fifthExtra);
        } catch (Exception e) {
        }

        return extras;
    }
}
