// Stand-in for the vendor crash SDK's helper (com.umeng.umcrash.UMCrashUtils): cuts a text to a byte length.
package com.umeng.umcrash;

import java.nio.charset.StandardCharsets;

public class UMCrashUtils {
    /** The longest head of text whose UTF-8 bytes fit in maxBytes. */
    public static String splitByByte(String text, int maxBytes) {
        int end = text.length();
        while (end > 0 && text.substring(0, end).getBytes(StandardCharsets.UTF_8).length > maxBytes) {
            end--;
        }
        return text.substring(0, end);
    }
}
