/*
 * Symmetric string encryption on javax.crypto. encrypt turns plain text into Base64 ciphertext and
 * decrypt reverses that. Both build the key with createKey from the key string's bytes and take
 * the IV from the iv string's bytes. The transformation and key algorithm names are decrypted at
 * each call.
 */
package com.vivo.httpdns.util;

import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static final String prefix = null;
    private static final String suffix = null;

    public static final String algorithmName = null;
    public static final String modeName = null;
    public static final String paddingName = null;


    public static String decrypt(String cipherText, String iv, String key) throws Exception {
        // Base64.DEFAULT matches the flag encrypt uses, so encrypt's output, line breaks included,
        // decodes back here.
        byte[] data = Base64.decode(cipherText, Base64.DEFAULT);
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        SecretKey sk = createKey(key);
        Cipher cp = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 30));
        cp.init(Cipher.DECRYPT_MODE, sk, ips);
        byte[] bs = cp.doFinal(data);
        return new String(bs);
    }

    public static String encrypt(String plainText, String iv, String key) throws Exception {
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        SecretKey sk = createKey(key);
        Cipher cp = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 229));
        cp.init(Cipher.ENCRYPT_MODE, sk, ips);
        byte[] bs = cp.doFinal(plainText.getBytes());
        return Base64.encodeToString(bs, Base64.DEFAULT);
    }

    public static SecretKey createKey(String strKey) throws NoSuchAlgorithmException {
        // Key length is the byte count of the string in the platform default charset; a length the
        // cipher rejects surfaces as an exception from init.
        return new SecretKeySpec(strKey.getBytes(), Base64DecryptUtils.decrypt(new byte[]{}, 160));
    }

}
