package app.hook;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Signs pay parameters: the non-empty ones sorted by key as k=v joined by '&', then '&' and the key's MD5, all hashed with MD5 (lower-case hex). */
public final class SignUtils {
    private SignUtils() {
    }

    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && e.getValue().length() > 0) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append(md5(key == null ? "" : key)).toString());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
