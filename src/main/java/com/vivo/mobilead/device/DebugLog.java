/*
 * Prints debug messages through AdListener.print under a decrypted tag, but only while the static
 * enabled flag is true, which it is not initially.
 */
package com.vivo.mobilead.device;

import sdklog.output.AdListener;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public final class DebugLog {
    private static boolean enabled = false;

    public static void log(final Object message) {
        if (!enabled) {
            return;
        }
        String msg;

        if (message == null) {
            msg = Base64DecryptUtils.decrypt(new byte[]{}, 111);
        } else {
            msg = message.toString();
        }
        AdListener.print(Base64DecryptUtils.decrypt(new byte[]{}, 70), msg);
    }

}
