/*
 * Encrypts strings with a javax.crypto Cipher and returns Base64 text, and reverses that, using a
 * 16-byte key that buildKey makes from the key string. The same 16 bytes serve as both the key and
 * the IV, so the key string alone fixes each result. Failures are swallowed: encryptBytes and
 * decryptBytes return null, while encrypt and decrypt return an empty string.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
    /**
     * Used for the plaintext in encryptBytes and for the key in buildKey; decrypt builds its
     * string with the platform default charset instead.
     */
    public static Charset CHARSET = Charset.forName(HexDecryptUtils.decrypt(new byte[]{}, 69));

    static {
        Base64DecryptUtils.decrypt(new byte[]{}, 195);
        Base64DecryptUtils.decrypt(new byte[]{}, 216);
    }

    public static String encrypt(String data, String key) {
        String result = "";
        byte[] bytes = encryptBytes(data, key);
        if (bytes != null) {
            // Flag 2 is Base64.NO_WRAP, so the text has no line breaks; decrypt decodes with the
            // same flag.
            result = new String(Base64.encode(bytes, 2));
        }
        return result;
    }

    public static byte[] encryptBytes(String data, String key) {
        byte[] result;
        try {
            byte[] buildKey = buildKey(key);
            //加密用的Key
            SecretKeySpec keySpec = new SecretKeySpec(buildKey, HexDecryptUtils.decrypt(new byte[]{}, 25));
            Cipher cipher = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 2));
            // The IV is the key bytes themselves, so decryptBytes must rebuild the same IV from
            // the same key string.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(buildKey));
            result = cipher.doFinal(data.getBytes(CHARSET));
        } catch (Throwable e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    public static String decrypt(String data, String key) {
        String value = "";
        // Null or empty data returns "" without touching the cipher.
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            byte[] decoded = Base64.decode(data.getBytes(), 2);
            if (decoded != null) {
                byte[] plain = decryptBytes(decoded, key);
                if (plain != null) {
                    value = new String(plain);
                }
            }
        } catch (Exception ignored) {

        }
        return value;
    }

    // Pads or truncates the key to 16 bytes, padding with '0'
    public static byte[] buildKey(String key) {
        // Example: key "abc" gives the bytes a, b and c followed by thirteen '0' bytes (48). Keys
        // longer than 16 bytes keep only their first 16.
        byte[] keyBytes = key.getBytes(CHARSET);
        byte[] finalBytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            if (keyBytes.length > i) {
                finalBytes[i] = keyBytes[i];
            } else {
                finalBytes[i] = 48;
            }
        }
        return finalBytes;
    }

    public static byte[] decryptBytes(byte[] data, String key) {
        try {
            byte[] buildKey = buildKey(key);
            // 解密用的Key与加密用的Key必须一模一样
            SecretKeySpec keySpec = new SecretKeySpec(buildKey, Base64DecryptUtils.decrypt(new byte[]{}, 216));
            Cipher cipher = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 7));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(buildKey));
            return cipher.doFinal(data);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
