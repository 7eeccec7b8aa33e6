/*
 * Downloads a plugin archive, saves it under the app's files directory and checks it before
 * handing it to PluginLoader. checkApk reads a numeric state from the archive's manifest metadata,
 * compares the file digest with the expected checksum in PluginInfo, then asks PluginLoader to
 * load it. Each step returns its own integer code, and the download callback forwards that code to
 * StabilityReporter. On a failed check the callback also clears the plugin record built from the
 * same PluginInfo.
 */
package com.vivo.unionsdk.install.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.m.b.extract.PluginLoader;
import com.vivo.unionsdk.update.UpdateInfo;
import com.vivo.unionsdk.module.update.check.info.PluginInfo;
import com.vivo.unionsdk.network.DataLoadCallback;
import com.vivo.unionsdk.network.HttpRequester;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.io.InputStream;

public class ApkChecker {
    /**
     * Public entry point, also reused by the download callback; it returns exactly the code
     * produced by verifyApkFile.
     */
    public static int checkApk(Context context, String pluginPath, PluginInfo info) {
        return verifyApkFile(context, pluginPath, info);
    }

    /**
     * Verifies the archive at the given path and registers it with the plugin loader.
     * Returns 0 on success, otherwise an error code.
     */
    private static int verifyApkFile(Context context, String path, PluginInfo info) {
        if (null == context || null == info) {
            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 146), HexDecryptUtils.decrypt(new byte[]{}, 82));
            return -1;
        }
        int state = 0;
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which is needed so that
            // applicationInfo.metaData is filled in for the lookup below.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, 128);
            if (packageInfo == null) {
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 173), HexDecryptUtils.decrypt(new byte[]{}, 221));
                return 3;
            }
            // If the archive has no metadata bundle, this throws; the catch leaves state at 0, so
            // the method returns 2 rather than crashing.
            Object pluginStateObj = packageInfo.applicationInfo.metaData.get(Base64DecryptUtils.decrypt(new byte[]{}, 152));
            if (pluginStateObj != null) {
                state = Helpers.stringToInt(pluginStateObj.toString(), 0);
            }
        } catch (Exception e) {
            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 81), Base64DecryptUtils.decrypt(new byte[]{}, 71), e);
        }
        // State 0 covers a missing key, a value that parses to zero, and any exception above,
        // since 0 is also the fallback passed to stringToInt.
        if (state == 0) {
            LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 105), Base64DecryptUtils.decrypt(new byte[]{}, 111));
            return 2;
        }
        File file = new File(path);
        String realFileDigest = FileUtils.digest(file, HexDecryptUtils.decrypt(new byte[]{}, 212));
        // An empty expected or computed digest counts as a mismatch, and equalsIgnoreCase lets
        // upper- and lower-case hex digests match.
        if (TextUtils.isEmpty(info.checksum) || TextUtils.isEmpty(realFileDigest) || !info.checksum.equalsIgnoreCase(realFileDigest)) {
            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 147), HexDecryptUtils.decrypt(new byte[]{}, 186));
            return 4;
        }
        // Built only after the metadata and digest checks pass; fileSize is -1 and state carries
        // the metadata value read above.
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.fileSize = -1;
        updateInfo.checksum = FileUtils.digest(file, HexDecryptUtils.decrypt(new byte[]{}, 158));
        updateInfo.packageName = info.packageName;
        updateInfo.versionCode = info.versionCode;
        updateInfo.state = state;
        updateInfo.filePath = path;
        boolean loadResult = PluginLoader.loadPlugin(context, updateInfo);
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 37), HexDecryptUtils.decrypt(new byte[]{}, 193) + loadResult);
        // Codes so far: -1 null input, 3 unreadable archive, 2 zero state, 4 digest mismatch, 5
        // loader refusal, 0 success.
        if (!loadResult) {
            return 5;
        }
        return 0;
    }

    public static void downloadPlugin(final Context context, final PluginInfo info) {
        if (info == null) {
            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 57), Base64DecryptUtils.decrypt(new byte[]{}, 27));
            return;
        }
        String downloadUrl = Base64DecryptUtils.decrypt(new byte[]{}, 6) + info.packageName;
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 86), downloadUrl);
        // The URL sent is info.downloadUrl; the string built above is only logged.
        HttpRequester.request(info.downloadUrl, 1, null, new DataLoadCallback() {
            @Override
            public void onStreamLoaded(InputStream stream) {
                // This record carries only the package name and version, which is enough for
                // clearPlugin and the version string in reports.
                UpdateInfo updateInfo = new UpdateInfo();
                int versionCode2 = info.versionCode;
                updateInfo.versionCode = versionCode2;
                updateInfo.packageName = info.packageName;
                updateInfo.fileSize = -1;
                String versionCode3 = String.valueOf(versionCode2);
                StabilityReporter.report(context, String.valueOf(updateInfo.versionCode));
                String apkNewPath = context.getFilesDir().getAbsolutePath() + HexDecryptUtils.decrypt(new byte[]{}, 46) + info.packageName;
                if (FileUtils.copyToFile(stream, new File(apkNewPath), false)) {
                    // A nonzero result such as 4 for a digest mismatch clears the plugin and
                    // reports status 1 with that code.
                    int state2 = ApkChecker.checkApk(context, apkNewPath, info);
                    if (state2 != 0) {
                        LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 203), HexDecryptUtils.decrypt(new byte[]{}, 4));
                        try {
                            // A failure while clearing is only logged, so the report below still
                            // happens.
                            PluginLoader.clearPlugin(context, updateInfo);
                        } catch (Exception e) {
                            LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 30), HexDecryptUtils.decrypt(new byte[]{}, 198));
                        }
                        StabilityReporter.report(context, 1, state2, versionCode3);
                        return;
                    }
                    LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 27), Base64DecryptUtils.decrypt(new byte[]{}, 132));
                    StabilityReporter.report(context, 0, state2, versionCode3);
                    return;
                }
                // Code 1 is never returned by checkApk, so it marks a failed copy to disk on its
                // own.
                StabilityReporter.report(context, 1, 1, versionCode3);
                LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 117), HexDecryptUtils.decrypt(new byte[]{}, 17));
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                // A network failure is only logged and is not sent to StabilityReporter.
                LOG.e(HexDecryptUtils.decrypt(new byte[]{}, 9), Base64DecryptUtils.decrypt(new byte[]{}, 26));
            }
        }, null);
    }
}
