/*
 * Reads the channel string stored in the app's own installed APK in a background task and hands it
 * to a callback, giving an empty string when reading fails.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.session.SdkBootstrap;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivounion.ic.channelreader.ChannelReaderUtil;
import com.vivounion.ic.channelreader.V1ChannelReader;
import com.vivounion.ic.channelreader.V2ChannelReader;
import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

public class ChannelReader {

    public static class ReadTask extends SafetyTask {

        private final Context context;
        private final ChannelInfoCallback callback;
        private final String packageName;

        public ReadTask(Context context, String packageName, ChannelInfoCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void doTask() {
            // With no callback there is nobody to answer, so the APK is not read.
            if(callback == null) {
                return;
            }
            try {
                final PackageManager manager = context.getPackageManager();
                ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
                File apk = new File(info.sourceDir);
                int mode = ChannelReaderUtil.getMode(apk, packageName);
                ChannalInfo result = ChannelReaderUtil.readChannel(apk, packageName);

                // The general reader's result is the fallback: mode 1 or 2 replaces it with the V1
                // or V2 reader's result, and any other mode keeps it.
                if(mode == 1) {  //v1
                    result = V1ChannelReader.readChannel(apk, packageName);
                }else if (mode == 2) {   //v2
                    result = V2ChannelReader.readChannl(apk, packageName);
                }

                // An invalid result is reported as empty only once SdkBootstrap is ready; before
                // that it falls to the else branch, and its channel is passed on as read.
                if (!result.isRight() && SdkBootstrap.getInstance().isReady()) {
                    if (result.mException == null) {
                        LOG.i(Base64DecryptUtils.decrypt(new byte[]{},227), Base64DecryptUtils.decrypt(new byte[]{},17));
                    } else {
                        LOG.i(HexDecryptUtils.decrypt(new byte[]{},207), Base64DecryptUtils.decrypt(new byte[]{},121), result.mException);
                    }
                    callback.onReadResult("");
                } else {
                    String channel = result.getChannel();
                    LOG.i(Base64DecryptUtils.decrypt(new byte[]{},201), Base64DecryptUtils.decrypt(new byte[]{},70) + channel);
                    callback.onReadResult(channel);
                }
            } catch (Exception e) {
                // Catches an unknown package and any reader failure, so a non-null callback still
                // gets an answer when reading throws.
                LOG.e(HexDecryptUtils.decrypt(new byte[]{},62), HexDecryptUtils.decrypt(new byte[]{},128), e);
                callback.onReadResult("");
            }
        }
    }

    /**
     * Reads the channel for the calling app's own package without blocking the caller.
     */
    public static void readChannel(Context context, ChannelInfoCallback callback) {
        ThreadUtils.runOnWorkerThread(new ReadTask(context, context.getPackageName(), callback));
    }
}
