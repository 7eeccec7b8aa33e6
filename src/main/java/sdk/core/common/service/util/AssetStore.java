/*
 * Collects the texts of packaged files whose names contain a given fragment. It looks first in a
 * subdirectory of the app's files dir and falls back to the same path in the APK's assets only
 * when the files dir gives nothing. Each call records in a static mode which source answered, so
 * callers read getSourceMode after calling listMatchingEntries.
 */
package sdk.core.common.service.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Packaged pages: a downloaded copy in the files dir (stored encoded, source mode 1) comes before the
 * one in the APK's assets (stored plain, source mode 3).
 */
public final class AssetStore {
    public static final int SOURCE_FILES = 1;
    public static final int SOURCE_ASSETS = 3;
    /**
     * Starts as assets and is changed only by listMatchingEntries, with no synchronization.
     */
    private static int sourceMode = SOURCE_ASSETS;

    private AssetStore() {
    }

    public static int getSourceMode() {
        return sourceMode;
    }

    /** The texts of the files in dir whose name contains name; empty when none. */
    public static List<String> listMatchingEntries(Context context, String dir, String name) {
        List<String> out = new ArrayList<>();
        // These early returns leave the source mode as it was.
        if (context == null || name == null || name.isEmpty()) {
            return out;
        }
        String[] files = new File(context.getFilesDir(), dir).list();
        if (files != null) {
            for (String f : files) {
                if (!f.contains(name)) continue;
                // A file that fails to open or read is skipped, and the others still count.
                try (InputStream in = new FileInputStream(new File(new File(context.getFilesDir(), dir), f))) {
                    out.add(read(in));
                } catch (IOException ignored) {
                }
            }
        }
        if (!out.isEmpty()) {
            sourceMode = SOURCE_FILES;
            return out;
        }
        // Set even when the assets hold no match either, so an empty result always reports assets.
        sourceMode = SOURCE_ASSETS;
        try {
            String[] assets = context.getAssets().list(dir);
            if (assets != null) {
                for (String f : assets) {
                    if (!f.contains(name)) continue;
                    // An empty dir means the assets root, where paths take no leading slash.
                    // Unlike the files loop, one failing asset ends the whole asset scan, keeping
                    // what was read so far.
                    try (InputStream in = context.getAssets().open(dir.isEmpty() ? f : dir + "/" + f)) {
                        out.add(read(in));
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return out;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        // The bytes are decoded only after the whole stream is read, so a UTF-8 character split
        // across two 4096-byte reads stays intact.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
