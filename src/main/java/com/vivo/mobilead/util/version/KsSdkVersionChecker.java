/*
 * Returns true only when the version reported by KsAdSDK.getSDKVersion() equals a fixed string
 * produced by HexDecryptUtils.
 */
package com.vivo.mobilead.util.version;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.kwad.sdk.api.KsAdSDK;

/**
 * 检查快手接入的版本号是否与预置值保持一致
 */
public class KsSdkVersionChecker {

    /**
     * @return true: 版本号一致，false：版本号不一致
     */
    public static boolean check() {
        String sdkVersion = KsAdSDK.getSDKVersion();
        return HexDecryptUtils.decrypt(new byte[]{}, 149).equals(sdkVersion);
    }
}
