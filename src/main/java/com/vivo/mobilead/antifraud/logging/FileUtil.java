/*
 * Closes a Closeable if not null, swallowing any exception its close throws.
 */
package com.vivo.mobilead.antifraud.logging;

import java.io.Closeable;

public final class FileUtil {
    private FileUtil() {
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
