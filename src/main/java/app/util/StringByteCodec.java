/*
 * Converts text to and from Base64Codec form using the platform default charset; decoding that
 * gives null yields an empty string.
 */
package app.util;

public final class StringByteCodec {
    public static String encodeToString(String origin) {
        return Base64Codec.encode(origin.getBytes());
    }

    public static String decodeToString(String code) {
        byte[] encoded = Base64Codec.decode(code);
        return encoded != null ? new String(encoded) : "";
    }
}
