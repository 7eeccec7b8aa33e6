/*
 * Converts between a parameter map and a query string. buildQuery URL-encodes each non-empty key
 * and value using a decoded charset name, joins the pairs in the map's iteration order with
 * decoded separators, and then URL-encodes the whole joined string once more. parseQuery takes the
 * text after a decoded marker, splits it into key-value pairs and does no URL decoding. It returns
 * an empty map for empty input and null on any parse error, including a duplicate key.
 */
package com.vivo.secboxsdk.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.secboxsdk.SecBoxCipherException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public final class QueryCodec {

    /**
     * Empty keys and values are appended without encoding, and a null value is written as the text
     * "null" by StringBuilder. Every pair except the last is followed by a decoded delimiter.
     */
    public static String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        List<String> keys = new ArrayList<>(params.keySet());
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (!TextUtils.isEmpty(key)) {
                key = URLEncoder.encode(key, HexDecryptUtils.decrypt(new byte[]{}, 205));
            }
            if (!TextUtils.isEmpty(value)) {
                value = URLEncoder.encode(value, HexDecryptUtils.decrypt(new byte[]{}, 89));
            }
            if (i == keys.size() - 1) {
                query.append(key).append(Base64DecryptUtils.decrypt(new byte[]{}, 240)).append(value);
            } else {
                query.append(key).append(HexDecryptUtils.decrypt(new byte[]{}, 216)).append(value).append(Base64DecryptUtils.decrypt(new byte[]{}, 202));
            }
        }
        // Encoding the joined text a second time also re-escapes what was already encoded, so a
        // '%' from an earlier pass becomes "%25".
        return URLEncoder.encode(query.toString(), Base64DecryptUtils.decrypt(new byte[]{}, 107));
    }

    public static Map<String, String> parseQuery(String queryString) {
        if (TextUtils.isEmpty(queryString)) {
            return new LinkedHashMap<>();
        }
        Map<String, String> params = new LinkedHashMap<>();
        String query = null;
        // query stays null, and the result is an empty map, when the contains check fails or the
        // split with limit 2 does not give two parts.
        if (queryString.contains(HexDecryptUtils.decrypt(new byte[]{}, 201))) {
            String[] split = queryString.split(Base64DecryptUtils.decrypt(new byte[]{}, 206), 2);
            if (split != null && 2 == split.length) {
                query = split[1];
            }
        }
        if (!TextUtils.isEmpty(query)) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(query);
                scanner.useDelimiter(HexDecryptUtils.decrypt(new byte[]{}, 109));
                while (scanner.hasNext()) {
                    // Limit 2 leaves any further separators inside the value. A token with no
                    // separator maps its key to an empty value.
                    String[] keyValue = scanner.next().split(Base64DecryptUtils.decrypt(new byte[]{}, 123), 2);
                    if (keyValue.length > 2) {
                        throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 191), -1000);
                    }
                    String key = keyValue[0];
                    String value = keyValue.length == 1 ? "" : keyValue[1];
                    // A repeated key throws, which the catch below turns into a null return.
                    if (params.containsKey(key)) {
                        throw new SecBoxCipherException(HexDecryptUtils.decrypt(new byte[]{}, 24), -1000);
                    }
                    params.put(key, value);
                }
            } catch (Exception e) {
                SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 125), HexDecryptUtils.decrypt(new byte[]{}, 36) + e.getMessage());
                return null;
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
        return params;
    }
}
