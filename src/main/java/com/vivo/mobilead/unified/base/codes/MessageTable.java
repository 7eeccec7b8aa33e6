/*
 * Maps integer codes to message strings and rewrites integer keys. The table is built lazily on
 * the first lookup, from fixed keys paired with decrypted text, and is kept in a shared static
 * SparseArray. The decodeInt methods each prepend a different decrypted prefix to the key and read
 * the result back as a number.
 */
package com.vivo.mobilead.unified.base.codes;

import android.text.TextUtils;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class MessageTable {

    /**
     * Created empty in the static initializer, so the size checks in the lookups can find it
     * before any entry exists.
     */
    private static SparseArray<String> entries;
    
    /**
     * Concatenates a decrypted prefix with the decimal digits of key and parses the result. If the
     * text is not a valid int, including a value past the int range, the exception is caught and
     * key comes back unchanged.
     */
    public static int decodeIntOne(int key) {
        int newKey = 0;
        try {
            newKey = Integer.parseInt(Base64DecryptUtils.decrypt(new byte[]{}, 251)+key);
        } catch (Exception e) {
            return key;
        }
        return newKey;
    }

    /**
     * Same scheme as decodeIntOne with another prefix; key is returned as-is whenever parsing
     * fails.
     */
    public static int decodeIntTwo(int key) {
        int newKey = 0;
        try {
            newKey = Integer.parseInt(Base64DecryptUtils.decrypt(new byte[]{}, 200)+key);
        } catch (Exception e) {
            return key;
        }
        return newKey;
    }

    public static int decodeIntThree(int key) {
        int newKey = 0;
        try {
            newKey = Integer.parseInt(HexDecryptUtils.decrypt(new byte[]{}, 52)+key);
        } catch (Exception e) {
            return key;
        }
        return newKey;
    }

    public static int decodeIntFour(int key) {
        int newKey = 0;
        try {
            newKey = Integer.parseInt(Base64DecryptUtils.decrypt(new byte[]{}, 2)+key);
        } catch (Exception e) {
            return key;
        }
        return newKey;
    }

    public static int decodeIntFive(int key) {
        int newKey = 0;
        try {
            newKey = Integer.parseInt(HexDecryptUtils.decrypt(new byte[]{}, 11)+key);
        } catch (Exception e) {
            return key;
        }
        return newKey;
    }

    /**
     * A missing or empty entry falls back to a fixed decrypted default, so the caller always
     * receives the result of a lookup or that default.
     */
    public static String getText(int key) {
        if (MessageTable.entries.size() == 0) {
            MessageTable.initEntries();
        }
        String m = MessageTable.entries.get(key);
        if (TextUtils.isEmpty(m)) {
            m = HexDecryptUtils.decrypt(new byte[]{}, 95);
        }
        return m;
    }

    /**
     * Works like getText, but the caller chooses the fallback, which can itself be null.
     */
    public static String getTextOrDefault(int key, String defaultStr) {
        if (MessageTable.entries.size() == 0) {
            MessageTable.initEntries();
        }
        String m = MessageTable.entries.get(key);
        if (TextUtils.isEmpty(m)) {
            m = defaultStr;
        }
        return m;
    }

    /**
     * Fills nine keys: 2, 4, 5, 20001 to 20003 and 20005 to 20007. A key outside this set gets the
     * fallback from getText or getTextOrDefault.
     */
    private static void initEntries() {
        MessageTable.entries.put(2, Base64DecryptUtils.decrypt(new byte[]{}, 128));
        MessageTable.entries.put(4, HexDecryptUtils.decrypt(new byte[]{}, 56));
        MessageTable.entries.put(5, HexDecryptUtils.decrypt(new byte[]{}, 174));
        MessageTable.entries.put(20001, HexDecryptUtils.decrypt(new byte[]{}, 2));
        MessageTable.entries.put(20002, Base64DecryptUtils.decrypt(new byte[]{}, 237));
        MessageTable.entries.put(20003, Base64DecryptUtils.decrypt(new byte[]{}, 131));
        MessageTable.entries.put(20005, HexDecryptUtils.decrypt(new byte[]{}, 93));
        MessageTable.entries.put(20006, HexDecryptUtils.decrypt(new byte[]{}, 240));
        MessageTable.entries.put(20007, Base64DecryptUtils.decrypt(new byte[]{}, 157));
    }

    static {
        MessageTable.entries = new SparseArray<String>();
    }
}
