/*
 * Starts an update check and downloads a qualifying build. checkUpdate sends the request through
 * UpdateRequest. Its callback logs the offer's checksum and, on Wi-Fi only, passes the PluginInfo
 * through downloadUpdate and dispatchDownload to ApkChecker.downloadPlugin.
 */
package com.vivo.unionsdk.update.check;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.module.update.check.info.PluginInfo;
import com.vivo.unionsdk.install.check.ApkChecker;
import com.vivo.unionsdk.install.check.UpdateRequest;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.NetworkUnit;

public class UpdateChecker {

	public static void downloadUpdate(Context context, PluginInfo updateInfo) {
		dispatchDownload(context, updateInfo);
	}

	private static void dispatchDownload(Context context, PluginInfo updateInfo) {
		ApkChecker.downloadPlugin(context, updateInfo);
	}
	public static void checkUpdate(final Context context) {
		UpdateRequest.requestUpdate(context, new UpdateRequest.UpdateCallback() {
			@Override
			public void onUpdateInfo(PluginInfo info) {
				if (info == null) {
					LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 180), Base64DecryptUtils.decrypt(new byte[]{}, 124));
					return;
				}
				String t = Base64DecryptUtils.decrypt(new byte[]{}, 150);
				LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 115), t + info.checksum);
				// The update is only downloaded over Wi-Fi.
				if (NetworkUnit.isWifiConnected(context)) {
					LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 10), Base64DecryptUtils.decrypt(new byte[]{}, 206));
					UpdateChecker.downloadUpdate(context, info);
				}
			}
		});
	}
}
