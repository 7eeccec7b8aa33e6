/*
 * Holds the client timeouts in seconds, each 60 by default, plus a header map kept in insertion
 * order. HttpClientManager reads the three timeouts when it builds its client. toString joins each
 * field after a label string.
 */
package app.net.http;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * http 配置信息
 */
public class HttpConfig {
    // 超时时间设置，单位为 秒
    public int connectTimeout = 60;
    public int readTimeout = 60;
    public int writeTimeout = 60;
    public Map<String, String> headers = new LinkedHashMap<>();

    @Override
    public String toString() {
        return HexDecryptUtils.decrypt(new byte[]{}, 102) +
                connectTimeout +
                Base64DecryptUtils.decrypt(new byte[]{}, 249) + headers +
                Base64DecryptUtils.decrypt(new byte[]{}, 205) + readTimeout +
                HexDecryptUtils.decrypt(new byte[]{}, 89) + writeTimeout +
                "}";
    }
}
