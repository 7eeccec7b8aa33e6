/*
 * Applies provider-specific rules to a DnsRequest: whether it must use HTTPS, and whether its
 * parameter map holds the keys that a provider needs.
 */
package com.vivo.httpdns.util;

import androidx.annotation.NonNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsRequest;
import com.vivo.httpdns.http.HttpRequest;

import java.util.Map;

public class RequestChecker {
    private static final String TAG = null;

    public static boolean shouldUseHttps(@NonNull DnsRequest request, @NonNull Config config) {
        // Only an HttpRequest under provider 3 follows the config's HTTPS flag; every other
        // combination returns true.
        if (request instanceof HttpRequest && config.getProvider() == 3) {
            return config.isHttps();
        }
        return true;
    }

    /**
     * 判断请求中传的参数是否缺少
     * 请求中必须带4个参数
     * @return true 参数齐全或无需校验 false 缺少任意一个
     */
    public static boolean hasRequiredParams(@NonNull DnsRequest request, Map<String, String> paramsMap, @NonNull Config config) {
        // Because && binds tighter than ||, any request that is not an HttpRequest, or any
        // provider other than 1, passes. Otherwise the map must be non-null and contain all four
        // decrypted keys; for example, a null map for an HttpRequest under provider 1 gives false.
        return !(request instanceof HttpRequest) || config.getProvider() != 1 || paramsMap != null
                && paramsMap.containsKey(Base64DecryptUtils.decrypt(new byte[]{},161)) && paramsMap.containsKey(Base64DecryptUtils.decrypt(new byte[]{},46))
                && paramsMap.containsKey(HexDecryptUtils.decrypt(new byte[]{},210)) && paramsMap.containsKey(Base64DecryptUtils.decrypt(new byte[]{},251));
    }
}
