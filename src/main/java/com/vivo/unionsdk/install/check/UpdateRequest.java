/*
 * Asks a remote endpoint whether a newer plugin build exists and hands a qualifying answer to the
 * caller's callback. requestUpdate fills a string map with device, OS, network and local plugin
 * version values, then passes it with a listener and a parser to HttpRequester. The parser turns
 * the JSON reply into a PluginInfo. The listener filters that result, and the callback runs only
 * when the offer is newer than the local build, not yet downloaded, and flagged as needing an
 * update.
 */
package com.vivo.unionsdk.install.check;

import android.content.Context;
import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.update.PluginManager;
import com.vivo.unionsdk.update.UpdateInfo;
import com.vivo.unionsdk.module.update.check.info.PluginInfo;
import com.vivo.unionsdk.network.DataLoadListener;
import com.vivo.unionsdk.network.DataParser;
import com.vivo.unionsdk.network.DataResponse;
import com.vivo.unionsdk.network.HttpRequester;
import com.vivo.unionsdk.network.LoadError;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateRequest {

	/**
	 * Receives only a PluginInfo that passed every filter in the listener below; failures and
	 * filtered offers never reach it.
	 */
	public interface UpdateCallback {

		void onUpdateInfo(PluginInfo info);
	}

	public static void requestUpdate(final Context context, final UpdateCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();

		String uuid = ReportHelper.getInstance(context).getUuid();
		params.put(HexDecryptUtils.decrypt(new byte[]{}, 113), uuid);

		String model = Device.getProductName();
		params.put(HexDecryptUtils.decrypt(new byte[]{}, 156), model);

		String os = HexDecryptUtils.decrypt(new byte[]{}, 125);
		params.put(Base64DecryptUtils.decrypt(new byte[]{}, 93), os);

		String osVersion = android.os.Build.VERSION.RELEASE;
		params.put(Base64DecryptUtils.decrypt(new byte[]{}, 43), osVersion);

		String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
		String v = Base64DecryptUtils.decrypt(new byte[]{}, 39);
		params.put(v, sdkVersion);

		String network = NetworkUnit.getConnectionType(context);
		params.put(HexDecryptUtils.decrypt(new byte[]{}, 121), network);

		// A fixed number is sent under this key, independent of the local plugin state read on the
		// next line.
		String pluginVer = String.valueOf(4771);
		params.put(Base64DecryptUtils.decrypt(new byte[]{}, 199), pluginVer);
		final UpdateInfo localInfo = PluginManager.getInstance(context).getLocalInfo();
		// With no local plugin the version is sent as 0; the ternary widens versionCode to long,
		// so a local versionCode of 12 is sent as the text 12.
		String version = String.valueOf(localInfo != null ? localInfo.versionCode : 0L);
		params.put(Base64DecryptUtils.decrypt(new byte[]{}, 239), version);

		DataLoadListener dataLoadListener = new DataLoadListener() {
			@Override
			public void onDataLoadSucceeded(DataResponse response) {
				// The parser below builds a PluginInfo in every branch, which this cast relies on.
				PluginInfo info = (PluginInfo) response;
				// Skip when the local version is already as new as the offered one.
				if (localInfo != null && localInfo.versionCode >= info.versionCode) {
					LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 72), HexDecryptUtils.decrypt(new byte[]{}, 73));
					return;
				}
				// Skip when this build has already been downloaded.
				if (PluginManager.getInstance(context).isDownloaded(info.checksum)) {
					String t = Base64DecryptUtils.decrypt(new byte[]{}, 32);
					LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 8), t + info.checksum);
					return;
				}
				// An offer that is newer and not downloaded still goes nowhere unless the server
				// set the update flag; otherwise it is only logged.
				if (info.needUpdate) {
					callback.onUpdateInfo(info);
					return;
				}
				LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 22), Base64DecryptUtils.decrypt(new byte[]{}, 147));
			}

			@Override
			public void onDataLoadFailed(LoadError error) {
				LOG.e(Base64DecryptUtils.decrypt(new byte[]{}, 90), Base64DecryptUtils.decrypt(new byte[]{}, 13));
			}
		};

		DataParser dataParser = new DataParser() {
			@Override
			public DataResponse parseData(JSONObject jsonObject) {
				PluginInfo info = new PluginInfo();
				// A null body yields an offer with needUpdate false, which can never reach the
				// callback because the needUpdate test fails.
				if (jsonObject == null) {
					info.needUpdate = false;
					return info;
				}
				info.needUpdate = JsonParser.getBoolean(jsonObject, HexDecryptUtils.decrypt(new byte[]{}, 209));
				info.checksum = JsonParser.getString(jsonObject, HexDecryptUtils.decrypt(new byte[]{}, 219));
				info.versionCode = JsonParser.getInt(jsonObject, Base64DecryptUtils.decrypt(new byte[]{}, 96));
				info.downloadUrl = JsonParser.getString(jsonObject, HexDecryptUtils.decrypt(new byte[]{}, 123));
				JsonParser.getLong(jsonObject, Base64DecryptUtils.decrypt(new byte[]{}, 1));
				info.packageName = JsonParser.getString(jsonObject, HexDecryptUtils.decrypt(new byte[]{}, 166));
				return info;
			}
		};

		String url = Base64DecryptUtils.decrypt(new byte[]{}, 154);

		HttpRequester.request(url, params, dataLoadListener, dataParser);
	}
}
