/*
 * Deletes app storage trees: the cache, the external cache when the storage state matches a fixed
 * string, the files directory, two paths built around the package name, and any extra paths given.
 * deleteRecursive walks each directory depth first. It logs every child and each file's delete
 * result, and removes a directory only after its children.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.File;

public class CacheCleaner {
    public static void clearCacheDir(Context context) {
        deleteRecursive(context.getCacheDir());
    }

    public static void clearExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(HexDecryptUtils.decrypt(new byte[]{}, 205))) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    public static void clearFilesDir(Context context) {
        deleteRecursive(context.getFilesDir());
    }

    public static void clearPackageDir(Context context) {
        deleteRecursive(new File(Base64DecryptUtils.decrypt(new byte[]{}, 168) + context.getPackageName() + HexDecryptUtils.decrypt(new byte[]{}, 2)));
    }

    public static void clearPackageSubDir(Context context) {
        deleteRecursive(new File(Base64DecryptUtils.decrypt(new byte[]{}, 7) + context.getPackageName() + HexDecryptUtils.decrypt(new byte[]{}, 145)));
    }

    public static void clearAll(Context context, String... strArr) {
        clearCacheDir(context);
        clearExternalCache(context);
        clearPackageSubDir(context);
        clearPackageDir(context);
        clearFilesDir(context);
        // Extra paths are handled last, each through deleteRecursive, so a path that names a plain
        // file is left in place.
        for (String str : strArr) {
            deletePath(str);
        }
    }

    public static void deletePath(String str) {
        deleteRecursive(new File(str));
    }

    public static void deleteRecursive(File file) {
        // Null or missing paths and plain files return at once; only directories are walked and
        // deleted.
        if (file != null && file.exists()) {
            if (!file.isDirectory()) {
                return;
            }
        } else {
            return;
        }
        for (File child : file.listFiles()) {
            StringBuilder message = new StringBuilder(Base64DecryptUtils.decrypt(new byte[]{}, 35));
            message.append(child.getPath());
            Log.i(HexDecryptUtils.decrypt(new byte[]{}, 141), message.toString());
            // An exception from one child is logged, and the loop goes on with the next child.
            try {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                } else {
                    boolean delete = child.delete();
                    Log.i(HexDecryptUtils.decrypt(new byte[]{}, 228), HexDecryptUtils.decrypt(new byte[]{}, 155) + delete);
                }
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder(HexDecryptUtils.decrypt(new byte[]{}, 196));
                sb.append(e.toString());
                Log.i(Base64DecryptUtils.decrypt(new byte[]{}, 96), sb.toString());
            }
        }
        // The directory itself is deleted last; the result is ignored, and the delete fails if any
        // child is still present.
        file.delete();
    }
}
