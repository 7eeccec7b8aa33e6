/*
 * Verifies a downloaded plugin APK, prepares its native libraries, and builds a class loader for
 * it. loadPlugin runs verifyPlugin, then extracts native libraries once and records this through
 * the forced flag, which PluginManager saves. createClassLoader publishes selected meta-data and
 * the APK path to SdkManager's config, then creates the loader over per-plugin folders under the
 * app's files directory. Each plugin's folders are keyed by the hashCode of its package name, and
 * clearPlugin removes that tree along with the APK.
 */
package com.vivo.unionsdk.m.b.extract;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.dynamic.stability.StabilityMonitor;
import com.vivo.unionsdk.client2.PluginClassLoader;
import com.vivo.unionsdk.client2.SdkManager;
import com.vivo.unionsdk.update.PluginManager;
import com.vivo.unionsdk.update.UpdateInfo;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;

public class PluginLoader {
    public static boolean loadPlugin(Context context, UpdateInfo info){
        if(!verifyPlugin(info)){
            return false;
        }
        try{
            // When forced is set, libraries were already extracted for this plugin, so a later
            // call goes straight to success.
            if(info.forced){
                return true;
            }
            // hashCode is an int and may be negative, so the folder name can carry a minus sign.
            String pluginRootDir = context.getFilesDir().getAbsolutePath() + Base64DecryptUtils.decrypt(new byte[]{}, 226) + info.packageName.hashCode();
            String destDir = pluginRootDir + HexDecryptUtils.decrypt(new byte[]{}, 186);
            NativeLibExtractor.extract(context, info.filePath, destDir);
            // The flag is set and saved only after extraction finishes, so a failed extraction is
            // retried on the next call.
            info.forced = true;
            PluginManager.getInstance(context).save(info);
            return true;
        } catch (Exception exception){
            StabilityMonitor.getInstance().report(exception, false);
            return false;
        }
    }

    public static ClassLoader createClassLoader(Context context, UpdateInfo info){
        // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled in;
        // the APK is parsed from its file without being installed.
        Bundle bundle = context.getPackageManager().getPackageArchiveInfo(info.filePath, 128).applicationInfo.metaData;
        if(bundle != null){
            for (String key : bundle.keySet()) {
                // Only keys with the decrypted prefix are copied; getString gives null for values
                // stored under another type.
                if (TextUtils.isEmpty(key) || !key.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 233))) {
                    continue;
                }
                SdkManager.getInstance().putConfig(key, bundle.getString(key));
            }
        }
        SdkManager.getInstance().putConfig(Base64DecryptUtils.decrypt(new byte[]{}, 76), info.filePath);

        String rootDir = context.getFilesDir().getAbsolutePath() + HexDecryptUtils.decrypt(new byte[]{}, 197) + info.packageName.hashCode();
        String optimizedDir = rootDir + HexDecryptUtils.decrypt(new byte[]{}, 32);
        String libDir = rootDir + Base64DecryptUtils.decrypt(new byte[]{}, 193);
        File file = new File(libDir);
        // Only the library folder is created here; the optimized folder is not.
        file.mkdirs();
        // The constructor's parent is the loader of the framework Context class; this SDK's own
        // loader is passed separately through setParentLoader.
        PluginClassLoader classLoader = new PluginClassLoader(info.filePath, libDir, optimizedDir, Context.class.getClassLoader());
        classLoader.setParentLoader(PluginLoader.class.getClassLoader());
        return classLoader;
    }

    public static void clearPlugin(Context context, UpdateInfo info){
        String rootDir = context.getFilesDir().getAbsolutePath() + HexDecryptUtils.decrypt(new byte[]{}, 133) + info.packageName.hashCode();
        // Removes the per-plugin folders first, then the APK itself.
        FileUtils.delete(new File(rootDir));
        FileUtils.delete(new File(info.filePath));
    }

    // Checks state, version, file digest and signing certificate of the plugin
    private static boolean verifyPlugin(UpdateInfo info){
        if(info == null){
            return false;
        }
        File file = new File(info.filePath);
        // State must be exactly 1 and versionCode must be above 4771, so 4771 is rejected and 4772
        // passes.
        if(1 != info.state || 4771 >= info.versionCode){
            LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 86), HexDecryptUtils.decrypt(new byte[]{}, 44));
            return false;
        }
        String fileHash = FileUtils.digest(file, Base64DecryptUtils.decrypt(new byte[]{}, 116));
        // TextUtils.equals treats two nulls as equal and a single null as different.
        if(!TextUtils.equals(fileHash, info.checksum)){
            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 42), HexDecryptUtils.decrypt(new byte[]{}, 207) + info.checksum + Base64DecryptUtils.decrypt(new byte[]{}, 152) + fileHash);
            return false;
        }
        String sha256 = Helpers.getSignatureSha256(info.filePath);
        // The APK's signing certificate hash must equal one fixed pinned value; any other signer,
        // or a null hash, fails.
        if(!Base64DecryptUtils.decrypt(new byte[]{}, 51).equals(sha256)){
            LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 37), Base64DecryptUtils.decrypt(new byte[]{}, 32) + sha256);
            return false;
        }
        return true;
    }
}
