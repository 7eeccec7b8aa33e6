/*
 * Returns true only when the version reported by AdListener.getVersion() exactly equals a fixed
 * string from Base64DecryptUtils; every other value gives false.
 */
package com.vivo.mobilead.util.version;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import sdk.core.ads.api.common.sdk.AdListener;

/**
 * 检查SDK的版本号是否与预置值保持一致
 */
public class VivoSdkVersionChecker {

    /**
     * @return true: 版本号一致，false：版本号不一致
     */
    public static boolean check() {
        String sdkVersion = AdListener.getVersion();
        return Base64DecryptUtils.decrypt(new byte[]{}, 124).equals(sdkVersion);
    }
}
