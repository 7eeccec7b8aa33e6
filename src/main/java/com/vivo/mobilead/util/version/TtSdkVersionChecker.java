/*
 * Reads the version from TTAdSdk's ad manager and returns true only when it equals a fixed string
 * produced by Base64DecryptUtils; any other value gives false.
 */
package com.vivo.mobilead.util.version;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 检查今日头条接入的版本号是否与预置值保持一致
 */
public class TtSdkVersionChecker {

    /**
     * @return true: 版本号一致，false：版本号不一致
     */
    public static boolean check() {
        String sdkVersion = TTAdSdk.getAdManager().getSDKVersion();
        return Base64DecryptUtils.decrypt(new byte[]{}, 132).equals(sdkVersion);
    }
}
