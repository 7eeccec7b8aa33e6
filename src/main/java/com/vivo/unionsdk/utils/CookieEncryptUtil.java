/*
 * Stores each account's cookie string encrypted under "c_" plus the account, in the same
 * preferences file as a base64 AES key and the last account's name. encrypt writes a random
 * 12-byte IV, then the ciphertext and its 128-bit tag, all base64-encoded. decrypt splits that
 * same layout, so both methods must keep the 12-byte IV prefix. Both get the key through key(),
 * which creates it on first use.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Keeps each account's web cookies encrypted (AES-GCM, a key made once per install) in the app's preferences. */
public class CookieEncryptUtil {
    private static final String PREFS = "unionsdk_cookies", KEY = "k", LAST = "last";

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first-time callers can't each create and store a different key.
     * Replacing the key would make earlier entries fail in decrypt, which then returns null.
     */
    private static synchronized SecretKeySpec key(Context c) {
        String k = prefs(c).getString(KEY, null);
        if (k == null) {
            // 16 random bytes give an AES-128 key.
            byte[] b = new byte[16];
            new SecureRandom().nextBytes(b);
            k = Base64.encodeToString(b, Base64.NO_WRAP);
            // commit writes the key synchronously, so it is stored before anything is encrypted
            // with it.
            prefs(c).edit().putString(KEY, k).commit();
        }
        return new SecretKeySpec(Base64.decode(k, Base64.NO_WRAP), "AES");
    }

    public static boolean encrypt(Context c, String account, String cookie) {
        try {
            byte[] iv = new byte[12];
            // A fresh IV on every call, since GCM must not reuse an IV under the same key.
            new SecureRandom().nextBytes(iv);
            Cipher ci = Cipher.getInstance("AES/GCM/NoPadding");
            ci.init(Cipher.ENCRYPT_MODE, key(c), new GCMParameterSpec(128, iv));
            // A null cookie throws here and ends in the catch, which returns false.
            byte[] enc = ci.doFinal(cookie.getBytes("UTF-8"));
            // A 5-byte cookie gives 12 + 5 + 16 = 33 bytes, because the ciphertext includes the
            // 16-byte tag.
            byte[] all = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(enc, 0, all, iv.length, enc.length);
            // Returns commit's result, so false also means the write failed.
            return prefs(c).edit().putString("c_" + account, Base64.encodeToString(all, Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            LOG.e("CookieEncryptUtil", "encrypt failed", e);
            return false;
        }
    }

    /** The account's cookies, or null when none are saved or they can't be read. */
    public static String decrypt(Context c, String account) {
        String s = prefs(c).getString("c_" + account, null);
        if (s == null) return null;
        try {
            byte[] all = Base64.decode(s, Base64.NO_WRAP);
            Cipher ci = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV; a wrong key or altered data fails the tag check, and
            // the method returns null.
            ci.init(Cipher.DECRYPT_MODE, key(c), new GCMParameterSpec(128, all, 0, 12));
            // Decrypts everything after the IV, so the 33-byte example yields the 5 original
            // bytes.
            return new String(ci.doFinal(all, 12, all.length - 12), "UTF-8");
        } catch (Exception e) {
            LOG.e("CookieEncryptUtil", "decrypt failed", e);
            return null;
        }
    }

    public static void updateLastAccount(Context c, String account) {
        prefs(c).edit().putString(LAST, account).apply();
    }

    public static String getLastAccount(Context c) {
        // Returns "" when no account has been saved.
        return prefs(c).getString(LAST, "");
    }
}
