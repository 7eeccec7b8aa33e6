/*
 * Encodes bytes to standard Base64 text with '=' padding, and decodes such text back, using two
 * lookup tables that the static block fills once. decode first compacts the input by dropping
 * spaces, tabs, CR and LF, then requires a multiple of four characters. It decodes every full
 * group but the last, then treats the last group on its own. Invalid input makes decode return
 * null rather than throw.
 */
package app.util;

public final class Base64Codec {
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for characters outside the alphabet; an
     * index must be a char below 128.
     */
    public static final byte[] DECODE_TABLE = new byte[128];
    public static final char[] ENCODE_TABLE = new char[64];

    public static boolean isPadding(char c) {
        return c == '=';
    }

    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    static {
        // Every entry starts at -1, so only the 64 alphabet characters get a value: 'A'..'Z' map
        // to 0..25, 'a'..'z' to 26..51, '0'..'9' to 52..61, '+' to 62 and '/' to 63.
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i2 = 90; i2 >= 65; i2--) {
            DECODE_TABLE[i2] = (byte) (i2 - 65);
        }
        for (int i3 = 122; i3 >= 97; i3--) {
            DECODE_TABLE[i3] = (byte) ((i3 - 97) + 26);
        }
        for (int i4 = 57; i4 >= 48; i4--) {
            DECODE_TABLE[i4] = (byte) ((i4 - 48) + 52);
        }
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
        // ENCODE_TABLE is the inverse of DECODE_TABLE and is filled in the same order.
        for (int i5 = 0; i5 <= 25; i5++) {
            ENCODE_TABLE[i5] = (char) (i5 + 65);
        }
        int i6 = 26;
        int i7 = 0;
        while (i6 <= 51) {
            ENCODE_TABLE[i6] = (char) (i7 + 97);
            i6++;
            i7++;
        }
        int i8 = 52;
        int i9 = 0;
        while (i8 <= 61) {
            ENCODE_TABLE[i8] = (char) (i9 + 48);
            i8++;
            i9++;
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    public static boolean isBase64Char(char c) {
        // The c < 128 test must come first, because DECODE_TABLE has only 128 entries.
        return c < 128 && DECODE_TABLE[c] != -1;
    }

    public static String encode(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        // Length is counted in bits: 24 bits make one group of four output chars, and a leftover
        // of 8 or 16 bits gets one more padded group. Example: 4 bytes give 32 bits, which is one
        // full group with remainder 8, so the result has 8 chars.
        int length = bArr.length * 8;
        if (length == 0) {
            return "";
        }
        int remainder = length % 24;
        int groups = length / 24;
        char[] cArr = new char[(remainder != 0 ? groups + 1 : groups) * 4];
        int src = 0;
        int dst = 0;
        for (int g = 0; g < groups; g++) {
            byte b1 = bArr[src++];
            byte b2 = bArr[src++];
            byte b3 = bArr[src++];
            // low2 and low1 keep the bits of b2 and b1 that spill over into the next output char.
            byte low2 = (byte) (b2 & 0xf);
            byte low1 = (byte) (b1 & 3);
            // Right shifts of negative bytes have their sign-extended bits cleared
            byte val1 = (byte) ((b1 & -128) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
            byte val2 = (byte) ((b2 & -128) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
            byte val3 = (byte) ((b3 & -128) == 0 ? b3 >> 6 : (b3 >> 6) ^ 0xfc);
            cArr[dst++] = ENCODE_TABLE[val1];
            // The second char joins the low 2 bits of b1 with the high 4 bits of b2, the third
            // joins the low 4 bits of b2 with the top 2 bits of b3, and the fourth is the low 6
            // bits of b3.
            cArr[dst++] = ENCODE_TABLE[low1 << 4 | val2];
            cArr[dst++] = ENCODE_TABLE[low2 << 2 | val3];
            cArr[dst++] = ENCODE_TABLE[b3 & 63];
        }
        // One leftover byte yields two chars plus '=='; two leftover bytes yield three chars plus
        // '='. Unused low bits are zero.
        if (remainder == 8) {
            byte b1 = bArr[src];
            byte low1 = (byte) (b1 & 3);
            byte val1 = (byte) ((b1 & -128) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
            cArr[dst] = ENCODE_TABLE[val1];
            cArr[dst + 1] = ENCODE_TABLE[low1 << 4];
            cArr[dst + 2] = '=';
            cArr[dst + 3] = '=';
        } else if (remainder == 16) {
            byte b1 = bArr[src];
            src++;
            byte b2 = bArr[src];
            byte low2 = (byte) (b2 & 0xf);
            byte low1 = (byte) (b1 & 3);
            byte val1 = (byte) ((b1 & -128) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xc0);
            byte val2 = (byte) ((b2 & -128) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
            cArr[dst] = ENCODE_TABLE[val1];
            cArr[dst + 1] = ENCODE_TABLE[val2 | low1 << 4];
            cArr[dst + 2] = ENCODE_TABLE[low2 << 2];
            cArr[dst + 3] = '=';
        }
        return new String(cArr);
    }

    public static byte[] decode(String str) {
        byte[] result = null;
        if (str == null) {
            return null;
        }
        char[] charArray = str.toCharArray();
        // stripWhitespace compacts charArray in place, so all indexes below run over only the
        // first stripped chars.
        int stripped = stripWhitespace(charArray);
        if (stripped % 4 != 0) {
            return null;
        }
        int groups = stripped / 4;
        // Empty or all-whitespace input decodes to an empty array.
        if (groups == 0) {
            return new byte[0];
        }
        // bArr is sized for full groups only; when the last group is padded, the bytes are copied
        // into a shorter array.
        byte[] bArr = new byte[groups * 3];
        int g = 0;
        int src = 0;
        int dst = 0;
        // Every group before the last must be four alphabet chars; an '=' anywhere earlier makes
        // decode return null.
        for (; g < groups - 1; g++) {
            char c1 = charArray[src++];
            if (!isBase64Char(c1)) {
                return null;
            }
            char c2 = charArray[src++];
            if (!isBase64Char(c2)) {
                return null;
            }
            char c3 = charArray[src++];
            if (!isBase64Char(c3)) {
                return null;
            }
            char c4 = charArray[src++];
            if (!isBase64Char(c4)) {
                return null;
            }
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            byte b4 = DECODE_TABLE[c4];
            // Four 6-bit values become three bytes. For example, "TWFu" gives 19, 22, 5, 46, and
            // so the bytes 77, 97, 110.
            bArr[dst++] = (byte) (b1 << 2 | b2 >> 4);
            bArr[dst++] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
            bArr[dst++] = (byte) (b3 << 6 | b4);
        }
        // The last group may carry '=' padding
        char c1 = charArray[src++];
        // Any last-group shape not handled by the cases below leaves result null, and null is
        // returned.
        if (isBase64Char(c1)) {
            char c2 = charArray[src++];
            if (isBase64Char(c2)) {
                byte b1 = DECODE_TABLE[c1];
                byte b2 = DECODE_TABLE[c2];
                char c3 = charArray[src];
                char c4 = charArray[src + 1];
                if (isBase64Char(c3) && isBase64Char(c4)) {
                    byte b3 = DECODE_TABLE[c3];
                    byte b4 = DECODE_TABLE[c4];
                    bArr[dst] = (byte) (b1 << 2 | b2 >> 4);
                    bArr[dst + 1] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
                    bArr[dst + 2] = (byte) (b4 | b3 << 6);
                    return bArr;
                }
                if (isPadding(c3) && isPadding(c4)) {
                    // With '==' only one byte is encoded, so the low 4 bits of the second value
                    // must be zero; otherwise the input is rejected.
                    if ((b2 & 15) != 0) {
                        return null;
                    }
                    // Here g equals groups - 1, so copied is the byte count of the full groups,
                    // which also equals dst.
                    int copied = g * 3;
                    byte[] bArr2 = new byte[copied + 1];
                    System.arraycopy(bArr, 0, bArr2, 0, copied);
                    bArr2[dst] = (byte) (b1 << 2 | b2 >> 4);
                    return bArr2;
                }
                if (!isPadding(c3) && isPadding(c4)) {
                    byte b3 = DECODE_TABLE[c3];
                    // With a single '=' two bytes are encoded, so the low 2 bits of the third
                    // value must be zero.
                    if ((b3 & 3) != 0) {
                        return null;
                    }
                    int copied = g * 3;
                    result = new byte[copied + 2];
                    System.arraycopy(bArr, 0, result, 0, copied);
                    result[dst] = (byte) (b1 << 2 | b2 >> 4);
                    result[dst + 1] = (byte) (b3 >> 2 & 15 | (b2 & 15) << 4);
                }
            }
        }
        return result;
    }

    /**
     * Moves the non-whitespace chars to the front of cArr, overwriting it, and returns how many
     * were kept. Chars past that count keep their old values, and a null array counts as zero.
     */
    public static int stripWhitespace(char[] cArr) {
        if (cArr == null) {
            return 0;
        }
        int length = cArr.length;
        int i = 0;
        for (int i3 = 0; i3 < length; i3++) {
            if (!isWhitespace(cArr[i3])) {
                cArr[i] = cArr[i3];
                i++;
            }
        }
        return i;
    }
}
