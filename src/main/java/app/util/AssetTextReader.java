/*
 * Reads text files bundled as app assets. readAssetText first calls assetExists, which lists the
 * asset's folder and looks for an exact name match, so a missing file gives an empty string
 * instead of an exception. Only after that check is the file opened and decoded.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import app.core.singleton.SingletonBase;
import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AssetTextReader extends SingletonBase {
    public static boolean assetExists(String relativePath, Context context) {
        if (TextUtils.isEmpty(relativePath)) {
            return false;
        }
        AssetManager am = context.getAssets();
        try {
            String filePath = "";
            String dirPath = "";
            // The path is split at the last decoded separator only when it sits past index 0.
            // Otherwise the whole path is a file name in the asset root, listed with an empty
            // folder path.
            if (relativePath.lastIndexOf(HexDecryptUtils.decrypt(new byte[]{}, 177)) > 0) {
                dirPath = relativePath.substring(0, relativePath.lastIndexOf(Base64DecryptUtils.decrypt(new byte[]{}, 237)));
                // The name starts one character after the separator position.
                filePath = relativePath.substring(relativePath.lastIndexOf(Base64DecryptUtils.decrypt(new byte[]{}, 158)) + 1, relativePath.length());
            } else {
                filePath = relativePath;
            }
            // An IOException while listing is caught, and the asset is reported as absent.
            String[] files = am.list(dirPath);
            if (files != null) {
                for (String file : files) {
                    if (file.equals(filePath)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readAssetText(String path, Context context) {
        if (!assetExists(path, context)) {
            return "";
        }
        try {
            InputStream is = context.getAssets().open(path);
            // The buffer is sized from available() and filled by one read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            // Newer releases use the standard UTF-8 constant; older ones look up a charset by a
            // decoded name.
            if (Build.VERSION.SDK_INT >= 19) {
                return new String(buffer, StandardCharsets.UTF_8);
            }
            return new String(buffer, Charset.forName(HexDecryptUtils.decrypt(new byte[]{}, 76)));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
