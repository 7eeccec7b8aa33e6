/*
 * Static string helpers: null-or-empty checks, an id built from the current time and a random
 * number, and a reversible hex coding in which every byte of the text is bit-inverted before being
 * written as hex. encode turns text into bytes, inverts them and writes each byte as hex digits;
 * decode parses hex pairs back into bytes and inverts them again. The two meet in invertBytes,
 * which undoes itself when applied twice.
 */
package com.vivo.mobilead.antifraud.logging;

import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.Locale;
import java.util.Random;

public final class StringUtils {

    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static boolean textEquals(String first, String second) {
        return TextUtils.equals(first, second);
    }

    public static boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    private static boolean isBlank(String string) {
        // A null string stays null and a whitespace-only string trims to empty, so both count as
        // blank.
        String trimmedString = trimOrNull(string);
        return isEmpty(trimmedString);
    }

    private static String nullToEmpty(String input) {
        return input == null ? "" : input;
    }

    private static String trimOrNull(String input) {
        return input == null ? null : input.trim();
    }

    public static String generateId() {
        // The decrypted format receives the millisecond timestamp and a random value from 0 to
        // 99999; Locale.CHINA fixes number formatting whatever the device locale is.
        return String.format(Locale.CHINA, HexDecryptUtils.decrypt(new byte[]{}, 34), System.currentTimeMillis(), new Random().nextInt(100000));
    }

    private static String randomLetters(int length) {
        char c[] = new char[length];
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // nextInt(26) yields 0 to 25, so each char lands in 'a' to 'z'; for example 3 gives
            // 'd'.
            c[i] = (char) (random.nextInt(26) + 'a');
        }
        return new String(c);
    }

    private static byte[] invertBytes(byte[] data) {
        byte[] value = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Flipping all bits twice restores the original byte, which is what lets decode
            // reverse encode.
            value[i] = (byte) (~data[i]);
        }
        return value;
    }

    private static String encode(String content) {
        byte[] bytes = content.getBytes();
        bytes = invertBytes(bytes);
        StringBuilder builder = new StringBuilder(bytes.length << 1);
        for (byte b : bytes) {
            int value = b;
            // 处理负数
            while (value < 0) {
                // Maps the signed byte into 0 to 255: for 'A' (65) the inverted byte is -66, which
                // becomes 190 and is written as be.
                value += 256;
            }
            // Values below 16 print as a single hex digit, so a decrypted prefix is appended
            // before them.
            if (value < 16) {
                builder.append(HexDecryptUtils.decrypt(new byte[]{}, 63));
            }
            builder.append(Integer.toString(value, 16));
        }
        return builder.toString();
    }

    private static byte[] hexToBytes(String hex) {
        byte[] rawData = hex.getBytes();
        int length = rawData.length;
        // Each two characters give one byte, so the input must have even length; with an odd
        // length the last new String reads past the end and throws.
        byte[] bytes = new byte[length / 2];
        int offset = 0;
        while (offset < length) {
            String byteString = new String(rawData, offset, 2);
            // The cast keeps the low eight bits, so be (190) becomes -66, and the inversion in
            // decode turns it back into 65.
            byte byteValue = (byte) Integer.parseInt(byteString, 16);
            bytes[offset / 2] = byteValue;
            offset += 2;
        }
        return bytes;
    }

    public static String decode(String hex) {
        byte[] bytes = hexToBytes(hex);
        bytes = invertBytes(bytes);
        return new String(bytes);
    }

    private static String toHex(byte[] bytes) {

        StringBuilder hex = new StringBuilder(bytes.length << 1);

        for (byte b : bytes) {
            int value = b;
            // 处理负数
            while (value < 0) {
                // Same signed-to-unsigned step as encode, but here the bytes are written as given,
                // with no inversion.
                value += 256;
            }
            if (value < 16) {
                hex.append(HexDecryptUtils.decrypt(new byte[]{}, 148));
            }
            hex.append(Integer.toString(value, 16));
        }

        return hex.toString();
    }

    private static boolean isNotBlank(String string) {
        String trimmedString = trimOrNull(string);
        return isNotEmpty(trimmedString);
    }
}
