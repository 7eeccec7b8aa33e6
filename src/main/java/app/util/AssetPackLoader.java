/*
 * Reads text files into UTF-8 strings from two places: one named file in the app's private files
 * directory, and every file inside one assets folder. Both methods copy each stream through a 4 KB
 * buffer into memory. On null or empty input, a missing file or a read error, they return an empty
 * result instead of throwing.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取下发到应用文件目录中的资源包文件。
 */
public final class AssetPackLoader {

    private AssetPackLoader() {
    }

    /** 读出文件的文本，没有该文件时返回空串 */
    public static String readFileText(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return "";
        }
        File file = new File(context.getFilesDir(), name);
        // isFile is false both for a missing path and for a directory, so either gives the empty
        // string.
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at end of stream; writing just len bytes keeps a short last
            // read from adding stale bytes left in the buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 读出 assets 中以 packName 为名的目录里每个文件的文本，一个文件一项；没有该目录时返回空表 */
    public static java.util.List<String> loadPackEntries(Context context, String packName) {
        java.util.List<String> entries = new java.util.ArrayList<String>();
        if (context == null || TextUtils.isEmpty(packName)) {
            return entries;
        }
        try {
            // list gives entry names relative to the folder, not full paths, so each name is
            // joined to packName before it is opened.
            String[] names = context.getAssets().list(packName);
            if (names == null) {
                return entries;
            }
            for (String name : names) {
                try (InputStream in = context.getAssets().open(packName + File.separator + name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    entries.add(new String(out.toByteArray(), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return entries;
    }
}
