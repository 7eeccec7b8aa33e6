/*
 * Turns bytes and message digests into hexadecimal text. byteToHex maps each byte to two entries
 * of the hexDigits table, and bytesToHex joins those pairs; hashStringToHex formats its digest
 * that way. hashToHex formats with Integer.toHexString instead, so the two hash methods format
 * along different paths with different decoded algorithm names.
 */
package app.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.security.MessageDigest;

public final class HexDigestUtils {
    /**
     * Sixteen entries, indexed 0 to 15 by byteToHex; the first lookup gives a byte's high half,
     * the second its low half.
     */
    public static final String[] hexDigits = {Base64DecryptUtils.decrypt(new byte[]{}, 96), Base64DecryptUtils.decrypt(new byte[]{}, 105), HexDecryptUtils.decrypt(new byte[]{}, 179), HexDecryptUtils.decrypt(new byte[]{}, 237), Base64DecryptUtils.decrypt(new byte[]{}, 181), HexDecryptUtils.decrypt(new byte[]{}, 15), Base64DecryptUtils.decrypt(new byte[]{}, 161), HexDecryptUtils.decrypt(new byte[]{}, 179), HexDecryptUtils.decrypt(new byte[]{}, 106), Base64DecryptUtils.decrypt(new byte[]{}, 59), HexDecryptUtils.decrypt(new byte[]{}, 226), Base64DecryptUtils.decrypt(new byte[]{}, 96), Base64DecryptUtils.decrypt(new byte[]{}, 1), Base64DecryptUtils.decrypt(new byte[]{}, 222), Base64DecryptUtils.decrypt(new byte[]{}, 68), HexDecryptUtils.decrypt(new byte[]{}, 201)};

    public static String byteToHex(byte b) {
        int n = b;
        // Java bytes are signed, so adding 256 moves -128..-1 to 128..255; for example -1 becomes
        // 255, giving d1 15 and d2 15.
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    public static String hashToHex(String origin) {
        try {
            byte[] results = MessageDigest.getInstance(HexDecryptUtils.decrypt(new byte[]{-79, -11, -64}, 252)).digest(origin.getBytes());
            StringBuilder resultSb = new StringBuilder();
            // For a byte 0x0A the masked int is 0xffffff0a, whose text ffffff0a ends in 0a, so
            // values below 16 keep their leading zero.
            for (byte result : results) {
                // set the upper bits so the hex string is always 8 chars, then keep the last two
                resultSb.append(Integer.toHexString((result & 255) | 0xffffff00).substring(6));
            }
            return resultSb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer hexBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            hexBuffer.append(byteToHex(bytes[i]));
        }
        return hexBuffer.toString();
    }

    public static String hashStringToHex(String origin) {
        String resultString = null;
        try {
            resultString = new String(origin);
            // The text is hashed from its default-charset bytes; a null origin throws on the line
            // above, is caught, and null is returned.
            resultString = bytesToHex(MessageDigest.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 11)).digest(resultString.getBytes()));
        } catch (Exception e) {
        }
        return resultString;
    }
}
