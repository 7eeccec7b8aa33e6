// Stand-in for the string-hiding runtime (not available here): hands back the given bytes as a
// string, undecoded. Hidden strings stay hidden.
package com.android.lib.string.decrypt;

import java.nio.charset.StandardCharsets;

public final class Base64DecryptUtils {
    private Base64DecryptUtils() {
    }

    public static String decrypt(byte[] data, int key) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
