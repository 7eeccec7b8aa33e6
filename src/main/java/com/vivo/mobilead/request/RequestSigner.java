/*
 * Computes a request signature as a hex digest of the upper-cased method, the URL path and a
 * canonical query from buildQuery(); sorting keys and encoding values makes the result independent
 * of the map's iteration order.
 */
package com.vivo.mobilead.request;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RequestSigner {


    public static String sign(String method, String host, Map<String, String> parameters) throws Exception {
        // Only the path is signed, so the host and any query in the URL never change the digest; a
        // malformed string throws MalformedURLException.
        URL url = new URL(host);
        LogUtil.i(HexDecryptUtils.decrypt(new byte[]{}, 27), Base64DecryptUtils.decrypt(new byte[]{}, 34) + url.getPath());
        // Signature base: upper-cased method, path and sorted query, separated by '\r'
        String msg = method.toUpperCase() + '\r' + url.getPath() + '\r' +
                buildQuery(parameters);
        return DigestUtil.digestHex(msg);
    }


    private static String buildQuery(Map<String, String> parameters) throws Exception {
        StringBuilder query = new StringBuilder();
        SortedMap<String, String> params = new TreeMap<String, String>();
        try {
            for (Map.Entry<String, String> param : parameters.entrySet()) {
                // Null or empty values are kept unencoded and others are URL-encoded, so a null
                // value is later appended as the text null.
                String value = TextUtils.isEmpty(param.getValue()) ? param.getValue() : URLEncoder.encode(param.getValue(), Base64DecryptUtils.decrypt(new byte[]{}, 66));
                params.put(param.getKey(), value);
            }

            // The TreeMap orders keys, so {b=2, a=1} is emitted with the a pair before the b pair.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append(Base64DecryptUtils.decrypt(new byte[]{}, 127));
                }
                query.append(param.getKey()).append(HexDecryptUtils.decrypt(new byte[]{}, 216)).append(param.getValue());
            }

            // A fixed suffix is appended after the pairs even when the map is empty.
            query.append(Base64DecryptUtils.decrypt(new byte[]{}, 103)).append(HexDecryptUtils.decrypt(new byte[]{}, 222)).append(Base64DecryptUtils.decrypt(new byte[]{}, 14)).append(HexDecryptUtils.decrypt(new byte[]{}, 44));
        } catch (UnsupportedEncodingException e) {
            throw new Exception(e);
        }
        return query.toString();
    }
}
