/*
 * Describes a plugin build by package, version, state, file path and size, checksum and forced
 * flag, and converts it to and from a JSON string so it can be kept as text. toJson writes all
 * seven fields, fromJson requires all seven and returns null otherwise, and compareTo orders
 * instances by versionCode.
 */
package com.vivo.unionsdk.update;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.json.JSONObject;

public class UpdateInfo implements Comparable<UpdateInfo> {
	public String packageName;
	public int versionCode;
	public int state;
	public String filePath;
	public int fileSize;
	public String checksum;
	public boolean forced;

	public static String toJson(UpdateInfo info) {
		try {
			JSONObject json = new JSONObject();
			// A null info throws NullPointerException here, which the catch turns into the
			// empty-string result. Under org.json, putting a null string such as a missing
			// packageName drops the key, so fromJson then returns null for that text.
			json.put(HexDecryptUtils.decrypt(new byte[]{}, 61), info.packageName);
			json.put(Base64DecryptUtils.decrypt(new byte[]{}, 236), info.versionCode);
			json.put(Base64DecryptUtils.decrypt(new byte[]{}, 113), info.state);
			json.put(HexDecryptUtils.decrypt(new byte[]{}, 219), info.filePath);
			json.put(Base64DecryptUtils.decrypt(new byte[]{}, 248), info.checksum);
			json.put(Base64DecryptUtils.decrypt(new byte[]{}, 180), info.fileSize);
			json.put(HexDecryptUtils.decrypt(new byte[]{}, 71), info.forced);
			return json.toString();
		} catch (Exception e) {
		}
		return "";
	}

	@Override
	public int compareTo(UpdateInfo another) {
		if (another == null) {
			return 1;
		}
		// Positive when this version is higher: 7 against 4 gives 3; any non-null instance ranks
		// above null.
		return this.versionCode - another.versionCode;
	}

	@Override
	public String toString() {
		// The JSON text sits between two fixed decrypted strings and is empty when toJson failed.
		return HexDecryptUtils.decrypt(new byte[]{}, 222)
				+ toJson(this) + Base64DecryptUtils.decrypt(new byte[]{}, 186);
	}

	// Returns null when the text is not valid JSON or a field is missing.
	public static UpdateInfo fromJson(String json) {
		try {
			UpdateInfo info = new UpdateInfo();
			JSONObject jsonInfo = new JSONObject(json);
			info.packageName = jsonInfo.getString(HexDecryptUtils.decrypt(new byte[]{}, 61));
			info.versionCode = jsonInfo.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 242));
			info.state = jsonInfo.getInt(HexDecryptUtils.decrypt(new byte[]{}, 37));
			info.filePath = jsonInfo.getString(Base64DecryptUtils.decrypt(new byte[]{}, 188));
			info.checksum = jsonInfo.getString(Base64DecryptUtils.decrypt(new byte[]{}, 91));
			info.fileSize = jsonInfo.getInt(HexDecryptUtils.decrypt(new byte[]{}, 248));
			info.forced = jsonInfo.getBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 82));
			return info;
		} catch (Exception e) {
		}
		return null;
	}
}
