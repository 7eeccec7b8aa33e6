/*
 * Builds and signs request parameters, and fills tracking URLs. Query strings are parsed into maps
 * by parseQuery, which the signing methods feed to RequestSigner.sign. The resulting code is
 * either stored back into the caller's map or appended to the URL through appendParam and
 * urlEncode. Every separator, marker, key, charset and protocol name is decoded at run time, so
 * the parsing and placeholder logic depends on those decoded values. The remaining helpers copy
 * streams, convert header and parameter maps, and install a freshly initialised SSLContext on an
 * HTTPS connection.
 */
package com.vivo.mobilead.request;

import android.text.TextUtils;
import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.model.AdParams2;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class UrlUtils extends BaseNetwork{

    /**
     * Signs the map with secretKey and writes the code into that same map under a decoded key, so
     * the caller's map is changed. If signing throws, the trace is printed and the map is left
     * without the code.
     */
    public static void requestInto(String secretKey, Map<String, String> params) {
        String authCode = "";
        try {
            authCode = RequestSigner.sign(Base64DecryptUtils.decrypt(new byte[]{}, 14), secretKey, params);
            LogUtil.d(HexDecryptUtils.decrypt(new byte[]{}, 136), Base64DecryptUtils.decrypt(new byte[]{}, 62) + authCode);
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 191), authCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the URL's own query with decoding, then signs with the whole URL as the second
     * argument. If anything throws, the URL is returned unchanged and unsigned.
     */
    public static String requestUrl(String url) {
        HashMap<String, String> params = parseQuery(url, true);
        String authCode;
        try {
            authCode = RequestSigner.sign(Base64DecryptUtils.decrypt(new byte[]{}, 43), url, params);
            LogUtil.d(HexDecryptUtils.decrypt(new byte[]{}, 14), HexDecryptUtils.decrypt(new byte[]{}, 251) + authCode);
            // The auth code is URL-encoded by appendParam before it is joined to the URL.
            url = appendParam(url, HexDecryptUtils.decrypt(new byte[]{}, 118), authCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Both strings are parsed as queries. secretKey is decoded only when decode is true, and
     * params only when encode is true.
     */
    public static String requestWithParams(String secretKey, boolean decode, String params, boolean encode) {
        HashMap<String, String> map1 = parseQuery(secretKey, decode);
        HashMap<String, String> map2 = parseQuery(params, encode);
        String authCode = "";
        try {
            // parseQuery never returns null, so the merge always runs. A key present in both maps
            // takes its value from params.
            if (map1!=null && map2!=null) {
                map1.putAll(map2);
            }
            authCode = RequestSigner.sign(HexDecryptUtils.decrypt(new byte[]{}, 24), secretKey, map1);
            LogUtil.d(Base64DecryptUtils.decrypt(new byte[]{}, 86), HexDecryptUtils.decrypt(new byte[]{}, 90) + authCode);
            // On any exception the method falls through and returns the empty string.
            return authCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authCode;

    }

    /**
     * Returns a new map every time, and it is empty for null or empty input.
     */
    public static HashMap parseQuery(String url, boolean needDecode) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        if (url.contains(Base64DecryptUtils.decrypt(new byte[]{}, 29))) {
            try {
                // Keeps only the second piece of the split. If nothing follows the split point,
                // split drops the trailing empty piece, index 1 is out of range, and the catch
                // clears url so that an empty map results.
                url = url.split(HexDecryptUtils.decrypt(new byte[]{}, 177))[1];
            } catch (Exception e) {
                e.printStackTrace();
                url = "";
            }

        }
        // Without the decoded pair marker, the method only logs a warning and returns the empty
        // map.
        if (!TextUtils.isEmpty(url) && url.contains(HexDecryptUtils.decrypt(new byte[]{}, 76))) {
            final String[] param = url.split(HexDecryptUtils.decrypt(new byte[]{}, 20));
            for (String s : param) {
                final String[] split = s.split(Base64DecryptUtils.decrypt(new byte[]{}, 130));
                String value;
                // Pieces past the second are ignored, so a piece that splits into three parts
                // keeps only its middle part as the value.
                if (split.length > 1) {
                    if (TextUtils.isEmpty(split[1])) {
                        split[1] = "";
                    }
                    value = split[1];
                    if (needDecode) {
                        try {
                            // If decoding throws, the raw undecoded value is kept.
                            value = URLDecoder.decode(value, HexDecryptUtils.decrypt(new byte[]{}, 44));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A key that appears twice keeps the value of its later occurrence.
                    params.put(split[0], value);
                } else if(split.length == 1) {
                    value = "";
                    params.put(split[0], value);
                }
            }
        } else {
            LogUtil.w(Base64DecryptUtils.decrypt(new byte[]{}, 214), HexDecryptUtils.decrypt(new byte[]{}, 36));
        }
        return params;
    }

    /**
     * Reads in 8192-byte chunks until read returns -1. The input stream is not closed here, so the
     * caller still owns it.
     */
    public static byte[] readStream(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final byte[] data = new byte[8192];
        try {
            int count;
            while ((count = inputStream.read(data, 0, data.length)) != -1) {
                byteArrayOutputStream.write(data, 0, count);
            }
        } finally {
            byteArrayOutputStream.flush();
        }
        // Each toByteArray call returns a fresh copy of everything written so far.
        if(byteArrayOutputStream.toByteArray() != null) {
            return byteArrayOutputStream.toByteArray();
        } else {
            return new byte[]{};
        }
    }

    /**
     * Passing null for all three init arguments makes the context use the default key managers,
     * trust managers and random source. Any failure leaves the connection's socket factory as it
     * was.
     */
    public static void enableTls(HttpsURLConnection httpsConn) {
        try {
            SSLContext sslContext = SSLContext.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 222));
            sslContext.init(null, null, null);
            httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception ignored) {

        }
    }


    public static String base64Encode(String origin) {
        String result="";
        try {
            // NO_WRAP keeps the output on a single line with no trailing newline. The string is
            // turned into bytes with the platform default charset.
            byte[] encode = Base64.encode(origin.getBytes(), Base64.NO_WRAP);
            result = new String(encode, Base64DecryptUtils.decrypt(new byte[]{}, 97));
        }catch (Exception e){
            LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{}, 79), HexDecryptUtils.decrypt(new byte[]{}, 44), e);
            // On failure the unencoded input is returned, so callers cannot tell from the result
            // whether encoding happened.
            return origin;
        }
        return result;
    }
    public static String urlEncode(String origin){
        String result="";
        try {
            // If encoding throws, the input is returned unencoded.
            result = URLEncoder.encode(origin, Base64DecryptUtils.decrypt(new byte[]{}, 169));
        }catch (Exception e){
            LogUtil.e(Base64DecryptUtils.decrypt(new byte[]{}, 113), HexDecryptUtils.decrypt(new byte[]{}, 204), e);
            return origin;
        }
        return result;
    }
    /**
     * The joiner is chosen by whether the URL already contains a decoded marker. The key goes in
     * as given, and only the value is URL-encoded.
     */
    public static String appendParam(String url, String key, String value){
        if (url.contains(HexDecryptUtils.decrypt(new byte[]{}, 22))) {
            url += (Base64DecryptUtils.decrypt(new byte[]{}, 68) + key + HexDecryptUtils.decrypt(new byte[]{}, 110) + urlEncode(value));
        } else {
            url += (Base64DecryptUtils.decrypt(new byte[]{}, 59) + key+ HexDecryptUtils.decrypt(new byte[]{}, 11) + urlEncode(value));
        }
        return url;
    }

    public static Map<String, String> firstValues(Map<String, List<String>> multiMap) {
        HashMap<String, String> singleMap = new HashMap<>();
        if (multiMap != null && multiMap.size() != 0) {
            for (Map.Entry<String, List<String>> entry : multiMap.entrySet()) {
                String key = entry.getKey();
                if (key != null) {
                    // Keeps the first element of each list. An empty list throws
                    // IndexOutOfBoundsException and a null list throws NullPointerException, and
                    // neither is caught. Entries with a null key are skipped.
                    singleMap.put(key, entry.getValue().get(0));
                }
            }
        }
        return singleMap;
    }

    // Looks up a header, splits it into parts and returns the value of the matching key=value part
    public static String getHeaderParam(Map<String, String> headers, String defaultValue) {
        String header = headers.get(Base64DecryptUtils.decrypt(new byte[]{}, 137));
        if (header != null) {
            String[] parts = header.split(Base64DecryptUtils.decrypt(new byte[]{}, 85));
            // parts[0] is never examined. Each later part is trimmed and must split into exactly
            // two pieces with a matching key; the first match wins.
            for (int i = 1; i < parts.length; i++) {
                String[] pair = parts[i].trim().split(HexDecryptUtils.decrypt(new byte[]{}, 75));
                if (pair.length == 2
                        && pair[0].equals(HexDecryptUtils.decrypt(new byte[]{}, 17))) {
                    return pair[1];
                }
            }
        }
        return defaultValue;
    }

    // Replaces the placeholders in the URL with the given values
    public static String fillPlaceholders(String targetUrl, long clickTime, int adId, float downX, float downY,
                                          float upX, float upY, float powerX, float powerY,
                                          float offset, float secondOffset, AdParams2 adParams2, int eventType,
                                          String applicationFilePath, String applicationOtherAttribute,
                                          String applicationPermission, String price, String pName) {

        // The five application placeholders are filled only when eventType is 2; for any other
        // event they stay in the URL. Each check looks for one decoded marker and then replaces
        // every occurrence of another.
        if (eventType == 2) {
            if (targetUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 168))) {
                String encodedEventType = urlEncode(String.valueOf(eventType));
                targetUrl = targetUrl.replace(Base64DecryptUtils.decrypt(new byte[]{}, 158), encodedEventType);
            }

            if (targetUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 236))) {
                String filePath = urlEncode(applicationFilePath);
                targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 146), filePath);
            }

            if (targetUrl.contains(Base64DecryptUtils.decrypt(new byte[]{}, 173))) {
                String attribute = urlEncode(applicationOtherAttribute);
                targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 51), attribute);
            }

            if (targetUrl.contains(Base64DecryptUtils.decrypt(new byte[]{}, 138))) {
                String permission = urlEncode(applicationPermission);
                targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 249), permission);
            }

            if (targetUrl.contains(Base64DecryptUtils.decrypt(new byte[]{}, 41))) {
                String priceValue = urlEncode(price);
                targetUrl = targetUrl.replace(Base64DecryptUtils.decrypt(new byte[]{}, 107), priceValue);
            }
        }

        if (targetUrl.contains(Base64DecryptUtils.decrypt(new byte[]{}, 26))) {
            // Only the click time and the ad id are URL-encoded. For example, clickTime 1234
            // becomes "1234".
            String clickTimeStr = urlEncode(String.valueOf(clickTime));
            targetUrl = targetUrl.replace(Base64DecryptUtils.decrypt(new byte[]{}, 177), clickTimeStr);
        }
        if (targetUrl.contains(Base64DecryptUtils.decrypt(new byte[]{}, 151))) {
            String adIdStr = urlEncode(String.valueOf(adId));
            targetUrl = targetUrl.replace(Base64DecryptUtils.decrypt(new byte[]{}, 229), adIdStr);
        }
        if (targetUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 80))) {
            // The coordinate, power and offset values are inserted without URL encoding, so upX
            // 12.5f becomes "12.5".
            String value = String.valueOf(upX);
            targetUrl = targetUrl.replace(Base64DecryptUtils.decrypt(new byte[]{}, 30), value);
        }

        if (targetUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 143))) {
            String value = String.valueOf(upY);
            targetUrl = targetUrl.replace(Base64DecryptUtils.decrypt(new byte[]{}, 94), value);
        }

        if (targetUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 79))) {
            String value = String.valueOf(downX);
            targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 114), value);
        }

        if (targetUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 171))) {
            String value = String.valueOf(downY);
            targetUrl = targetUrl.replace(Base64DecryptUtils.decrypt(new byte[]{}, 243), value);
        }

        if (targetUrl.contains(Base64DecryptUtils.decrypt(new byte[]{}, 212))) {
            String value = String.valueOf(powerX);
            targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 107), value);
        }

        if (targetUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 39))) {
            String value = String.valueOf(powerY);
            targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 14), value);
        }

        if (targetUrl.contains(Base64DecryptUtils.decrypt(new byte[]{}, 204))) {
            String value = String.valueOf(offset);
            targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 6), value);
        }

        if (targetUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 211))) {
            String value = String.valueOf(secondOffset);
            targetUrl = targetUrl.replace(Base64DecryptUtils.decrypt(new byte[]{}, 196), value);
        }

        // With no AdParams2, only the boolean placeholder is filled, with "false", and the other
        // four placeholders are left in place.
        if (adParams2 != null) {
            if (targetUrl.contains(Base64DecryptUtils.decrypt(new byte[]{}, 40))) {
                String value = Boolean.toString(adParams2.isEnabled());
                targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 18), value);
            }
            if (targetUrl.contains(Base64DecryptUtils.decrypt(new byte[]{}, 213))) {
                String value = String.valueOf(adParams2.getSecond());
                targetUrl = targetUrl.replace(Base64DecryptUtils.decrypt(new byte[]{}, 22), value);
            }
            if (targetUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 172))) {
                String value = String.valueOf(adParams2.getFirst());
                targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 83), value);
            }
            if (targetUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 82))) {
                String value = String.valueOf(adParams2.getFourth());
                targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 136), value);
             }
            if (targetUrl.contains(Base64DecryptUtils.decrypt(new byte[]{}, 62))) {
                String value = String.valueOf(adParams2.getThird());
                targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 234), value);
             }
        } else {
            if (targetUrl.contains(Base64DecryptUtils.decrypt(new byte[]{}, 18))) {
                String value = Boolean.toString(false);
                targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 138), value);
            }
        }

        if (targetUrl.contains(HexDecryptUtils.decrypt(new byte[]{}, 48))) {
            // pName is inserted without URL encoding, and only when it is non-empty; otherwise its
            // placeholder stays.
            if (!TextUtils.isEmpty(pName)) {
                targetUrl = targetUrl.replace(HexDecryptUtils.decrypt(new byte[]{}, 51), pName);
            }
        }

        return targetUrl;
    }

    public static String mapToJson(HashMap<String, String> params) {
        String res = "";
        // A null or empty map yields "", not "{}".
        if (params == null || params.size() == 0) {
            return res;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (HashMap.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty key or value are dropped, so a map made only of such
                // entries yields "{}".
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    try {
                        jsonObject.put(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If any put throws, the entries already collected are discarded and "" is
                        // returned.
                        return res;
                    }
                }
            }
        } catch (Exception ignored) {

        }
        // HashMap iteration order decides the order of the JSON keys, so that order is not fixed.
        res = jsonObject.toString();
        return res;
    }

    /**
     * Copies in 1024-byte chunks. The output is flushed and closed even when reading fails, but
     * the input is left open for the caller.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        try {
            int n;
            while ((n = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, n);
            }
        } finally {
            if (output != null) {
                try {
                    output.flush();
                } catch (Exception ignored) {
                }
                // Because the output is closed here, callers must not write to it after this
                // returns.
                StreamUtil.closeQuietly(output);
            }
        }
    }

    /**
     * Returns the URL unchanged.
     */
    public static String passThrough(String url) {
        return url;
    }

}
