/*
 * Encrypts byte payloads into packets and reads such packets back, with string, map and JSON front
 * ends layered on top. encryptPacket draws a fresh IV, AES-encrypts under the caller's key and
 * RSA-encrypts that key through SecBoxNative, then PacketBuilder serializes the result.
 * decryptPacket checks the length and the version 500, parses the header with PacketParser and
 * AES-decrypts. Text and map inputs become bytes, map inputs through QueryCodec query strings,
 * before going through encryptBytes or decryptBytes, and output uses URL-safe unpadded base64.
 * Most public methods log and rethrow SecBoxCipherException unchanged and wrap any other throwable
 * with code -1000.
 */
package com.vivo.secboxsdk;

import android.text.TextUtils;
import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.secboxsdk.jni.SecBoxNative;
import com.vivo.secboxsdk.protocol.CryptoHeader;
import com.vivo.secboxsdk.protocol.PacketBuilder;
import com.vivo.secboxsdk.protocol.PacketHeaderReader;
import com.vivo.secboxsdk.protocol.PacketParser;
import com.vivo.secboxsdk.util.Digests;
import com.vivo.secboxsdk.util.QueryCodec;
import com.vivo.secboxsdk.util.SecLog;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state apart from the singleton reference, so calls share nothing through the object.
 * Each call builds its own SecureRandom, parser and builder.
 */
public class SecBoxCipher {

    private static SecBoxCipher instance;

    /**
     * Double-checked creation. The unlocked test skips the lock once the instance exists. The
     * second test under the class lock stops two racing first callers from each constructing one.
     */
    public static SecBoxCipher getInstance() {
        if (null == instance) {
            synchronized (SecBoxCipher.class) {
                if (null == instance) {
                    instance = new SecBoxCipher();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the decrypt utility on every call, because the result is not cached.
     */
    public static String getTag() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 184);
    }

    /**
     * A constant 1, distinct from the packet version 500 that decryptPacket requires.
     */
    public static int getVersion() {
        return 1;
    }

    /**
     * Sixteen random bytes, a 128-bit key, the same length encryptPacket uses for its IV.
     */
    public byte[] generateKey() throws SecBoxCipherException {
        return randomBytes(16);
    }

    public byte[] randomBytes(int length) throws SecBoxCipherException {
        // A zero or negative length fails with code -2 before allocation, so new byte[length]
        // never sees a negative size.
        if (length <= 0) {
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 94) + String.valueOf(length);
            throw new SecBoxCipherException(error, -2);
        }
        // A new SecureRandom per call, never explicitly seeded or shared between calls.
        SecureRandom random = new SecureRandom();
        byte[] result = new byte[length];
        random.nextBytes(result);
        return result;
    }

    /**
     * Key order follows the sorted key list when sortKeys is true, otherwise the map's own
     * iteration order. On a JSONException it logs and returns an empty string, which is distinct
     * from the "{}" an empty map produces.
     */
    private String mapToJson(Map<String, String> params, boolean sortKeys) {
        List<String> keyList = new ArrayList<>(params.keySet());
        if (sortKeys) {
            Collections.sort(keyList);
        }
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = params.get(key);
            try {
                // org.json removes the mapping when put receives a null value, so null map values
                // are left out of the output.
                jsonObject.put(key, value);
            } catch (JSONException jsonEx) {
                String error = HexDecryptUtils.decrypt(new byte[]{}, 189) + jsonEx.getMessage();
                SecLog.errorWithCause(HexDecryptUtils.decrypt(new byte[]{}, 238), error, jsonEx);
                return "";
            }
        }
        return jsonObject.toString();
    }

    /**
     * Passes jsonData to encryptToMap, which encrypts its bytes with the given key through
     * encryptBytes, and renders the single-entry map as JSON. With one entry, skipping the sort
     * changes nothing. Null is returned, after logging, only when encryptToMap returns null.
     */
    public String decryptFromJson(String jsonData, byte[] privateKey)
            throws SecBoxCipherException {
        Map<String, String> map = encryptToMap(jsonData, privateKey);
        if (null != map) {
            return mapToJson(map, false);
        } else {
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 43),
                    Base64DecryptUtils.decrypt(new byte[]{}, 91));
        }
        return null;
    }

    private Map<String, String> encryptToMap(String jsonData, byte[] privateKey)
            throws SecBoxCipherException {

        // Null or empty text fails with -19 before any encoding or encryption.
        if (TextUtils.isEmpty(jsonData)) {
            throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 116),
                    -19);
        }
        try {
            byte[] decryptData = encryptBytes(jsonData.getBytes(HexDecryptUtils.decrypt(new byte[]{}, 126)), privateKey);
            if (null != decryptData && decryptData.length != 0) {
                Map<String, String> resultMap = new HashMap<>();
                // Flags 11 on android.util.Base64 combine URL_SAFE (8), NO_WRAP (2) and NO_PADDING
                // (1). The text therefore uses '-' and '_', has no line breaks and has no trailing
                // '='. Reading it back needs the same flags, as decodeBase64 uses.
                resultMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 182), Base64.encodeToString(decryptData, 11));
                return resultMap;
            }
        } catch (UnsupportedEncodingException encodingEx) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 123) + encodingEx.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 64), error);
            throw new SecBoxCipherException(encodingEx.getMessage(), encodingEx, -26);
        } catch (SecBoxCipherException secEx) {
            // SecBoxCipherException is caught before Throwable so its own code survives. Only
            // other exceptions are wrapped with -1000, keeping the original as the cause.
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 168) + secEx.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 219), error);
            throw secEx;
        } catch (Throwable t) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 1) + t.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 240), error);
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
        // Reached only when encryptBytes returned null or zero bytes.
        return null;
    }

    /**
     * Serializes params with QueryCodec.buildQuery, encrypts the encoded bytes and returns a map
     * with exactly one entry holding the base64 cipher text. It returns null if encryption yielded
     * nothing. Null or empty params fail with -19.
     */
    public Map<String, String> encryptMap(Map<String, String> params, byte[] publicKey)
            throws SecBoxCipherException {

        if (params == null || params.size() == 0) {
            throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 202),
                    -19);
        }
        try {
            byte[] encrypted = encryptBytes(QueryCodec.buildQuery(params).getBytes(Base64DecryptUtils.decrypt(new byte[]{}, 106)), publicKey);
            if (encrypted != null && encrypted.length != 0) {
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put(HexDecryptUtils.decrypt(new byte[]{}, 101), Base64.encodeToString(encrypted, 11));
                return resultMap;
            }
        } catch (UnsupportedEncodingException encodingEx) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 64) + encodingEx.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 242), error);
            throw new SecBoxCipherException(encodingEx.getMessage(), encodingEx, -26);
        } catch (SecBoxCipherException secEx) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 203) + secEx.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 234), error);
            throw secEx;
        } catch (Throwable t) {
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 253) + t.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 14), error);
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
        return null;
    }

    public String encryptString(String plainText, byte[] publicKey)
            throws SecBoxCipherException {
        try {
            // getBytes() uses the platform default charset, unlike the map paths, which name one.
            // A null plainText raises NullPointerException, reported as -1000. An empty one fails
            // with -1 in encryptBytes and is rethrown unchanged.
            return toBase64String(encryptBytes(plainText.getBytes(), publicKey));
        } catch (SecBoxCipherException secEx) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 61) + secEx.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 29), error);
            throw secEx;
        } catch (Throwable t) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 29) + t.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 1), error);
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    public String decryptString(String plainText, byte[] privateKey)
            throws SecBoxCipherException {
        // The argument is handled as base64 cipher text and decrypted by decryptBase64.
        return decryptBase64(plainText, privateKey);
    }

    public String encryptAndFormat(String plainText, byte[] publicKey)
            throws SecBoxCipherException {
        return encryptAndFormat0(plainText, publicKey);
    }

    /**
     * Empty input fails with -1. A missing key name or an empty parsed map fails with -19. What
     * gets encrypted is whatever buildQuery produces from the parsed map, not the raw input, and
     * the result is formatted together with the key name.
     */
    private String encryptAndFormat0(String keyValue, byte[] publicKey)
            throws SecBoxCipherException {

        if (TextUtils.isEmpty(keyValue)) {
            throw new SecBoxCipherException(HexDecryptUtils.decrypt(new byte[]{}, 48),
                    -1);
        }

        String keyName = null;
        if (!TextUtils.isEmpty(keyValue)
                && keyValue.contains(Base64DecryptUtils.decrypt(new byte[]{}, 144))) {
            // split takes a regular expression and limit 2, so element 0 is everything before the
            // first match. If the input starts with a match, element 0 is empty and the next check
            // throws -19.
            keyName = keyValue.split(Base64DecryptUtils.decrypt(new byte[]{}, 228), 2)[0];
        }

        if (TextUtils.isEmpty(keyName)) {
            throw new SecBoxCipherException(HexDecryptUtils.decrypt(new byte[]{}, 218),
                    -19);
        }

        Map<String, String> map = QueryCodec.parseQuery(keyValue);
        if (null == map || map.size() == 0) {
            throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 189),
                    -19);
        }

        try {
            byte[] cipherData = encryptBytes(QueryCodec.buildQuery(map).getBytes(Base64DecryptUtils.decrypt(new byte[]{}, 145)), publicKey);
            // Stays empty when encryption yields no bytes, so callers get "" rather than null in
            // that case.
            String cipherStr = "";
            if (null != cipherData && cipherData.length != 0) {
                cipherStr = String.format(HexDecryptUtils.decrypt(new byte[]{}, 131), keyName, Base64.encodeToString(cipherData, 11));
            }
            return cipherStr;

        } catch (UnsupportedEncodingException encodingEx) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 205) + encodingEx.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 72), error);
            throw new SecBoxCipherException(encodingEx.getMessage(), encodingEx, -26);
        } catch (SecBoxCipherException secEx) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 19) + secEx.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 225), error);
            throw secEx;
        } catch (Throwable t) {
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 115) + t.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 209), error);
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Public wrapper around encodeBytes with the usual policy: log and rethrow
     * SecBoxCipherException, wrap anything else with -1000.
     */
    public String encodeBytesSafe(byte[] data) throws SecBoxCipherException {
        try {
            return encodeBytes(data);
        } catch (SecBoxCipherException secEx) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 88) + secEx.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 28), error);
            throw secEx;
        } catch (Throwable t) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 233) + t.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 225), error);
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    private String encodeBytes(byte[] data) throws SecBoxCipherException {
        // Null or empty input fails with -1. Otherwise the result is whatever Digests.digest
        // returns for the bytes.
        if (Digests.isEmptyBytes(data)) {
            throw new SecBoxCipherException(HexDecryptUtils.decrypt(new byte[]{}, 23),
                    -1);
        }
        return Digests.digest(data);
    }

    public String decryptBase64(String cipherText, byte[] privateKey)
            throws SecBoxCipherException {
        try {
            // Decodes with decodeBase64, then decrypts with decryptBytes. The string is built with
            // the platform default charset. If decryption yields null, new String throws
            // NullPointerException, which is reported as -1000.
            byte[] bytes = decryptBytes(decodeBase64(cipherText), privateKey);
            return new String(bytes);
        } catch (SecBoxCipherException secEx) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 15) + secEx.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 139), error);
            throw secEx;
        } catch (Throwable t) {
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 99) + t.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 57), error);
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    public byte[] decryptBytes(byte[] cipherData, byte[] keyData)
            throws SecBoxCipherException {
        try {
            // The same logging and wrapping policy as the other wrappers, applied around
            // decryptPacket.
            return decryptPacket(cipherData, keyData);
        } catch (SecBoxCipherException secEx) {
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 178) + secEx.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 240), error);
            throw secEx;
        } catch (Throwable t) {
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 228) + t.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 245), error);
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    public String toBase64String(byte[] data) throws SecBoxCipherException {
        String str = "";
        try {
            // This exception is thrown inside the try, so it passes through the
            // SecBoxCipherException branch, gets logged and is rethrown with its -1 code.
            if (Digests.isEmptyBytes(data)) {
                throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 235),
                        -1);
            }
            str = Base64.encodeToString(data, 11);

        } catch (SecBoxCipherException secEx) {
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 154) + secEx.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 77), error);
            throw secEx;
        } catch (Throwable t) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 7) + t.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 177), error);
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
        return str;
    }

    public byte[] decodeBase64(String base64Text) throws SecBoxCipherException {
        byte[] data = null;
        try {
            if (Digests.isEmpty(base64Text)) {
                throw new SecBoxCipherException(HexDecryptUtils.decrypt(new byte[]{}, 101),
                        -1);
            }
            data = Base64.decode(base64Text, 11);
        } catch (SecBoxCipherException encEx) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 180) + encEx.getMessage();
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 49), error);
            throw encEx;
        } catch (Throwable t) {
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 25) + t.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 242), error);
            // Android's Base64.decode throws IllegalArgumentException on malformed input, which
            // lands here as code -17. Unlike the other wrappers, this exception carries no cause.
            throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 146), -17);
        }
        return data;
    }

    /**
     * Encrypts params with encryptMap and joins its entries as key, separator and value text,
     * returned in the default charset. encryptMap yields a one-entry map, so with size 1 the loop
     * runs once with i equal to size - 1 and only the last-entry branch is used. If encryptMap
     * returns null, keySet() throws NullPointerException, which is reported as -1000.
     */
    public byte[] buildEncryptedBytes(Map<String, String> params, byte[] publicKey)
            throws SecBoxCipherException {
        if (params == null || params.size() == 0) {
            throw new SecBoxCipherException(HexDecryptUtils.decrypt(new byte[]{}, 135),
                    -19);
        }
        try {
            Map<String, String> map = encryptMap(params, publicKey);
            List<String> keyList = new ArrayList<>(map.keySet());
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < keyList.size(); i++) {
                String kk = keyList.get(i);
                String vv = map.get(kk);
                if (i == keyList.size() - 1) {
                    stringBuilder.append(kk).append(HexDecryptUtils.decrypt(new byte[]{}, 35)).append(vv);
                } else {
                    stringBuilder.append(kk).append(Base64DecryptUtils.decrypt(new byte[]{}, 229)).append(vv).append(HexDecryptUtils.decrypt(new byte[]{}, 180));
                }
            }
            return stringBuilder.toString().getBytes();
        } catch (SecBoxCipherException secEx) {
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 118) + secEx.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 111), error);
            throw secEx;
        } catch (Throwable t) {
            String error = HexDecryptUtils.decrypt(new byte[]{}, 66) + t.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 253), error);
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    public byte[] encryptBytes(byte[] plainData, byte[] keyData)
            throws SecBoxCipherException {
        // Both inputs must be non-empty, else -1. The key bytes serve as the AES key in
        // encryptPacket and are also RSA-encrypted into the packet.
        if (Digests.isEmptyBytes(plainData) || Digests.isEmptyBytes(keyData)) {
            throw new SecBoxCipherException(HexDecryptUtils.decrypt(new byte[]{}, 19),
                    -1);
        }
        try {
            return encryptPacket(plainData, keyData);

        } catch (SecBoxCipherException secEx) {
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 141) + secEx.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 218), error);
            throw secEx;
        } catch (Throwable t) {
            String error = Base64DecryptUtils.decrypt(new byte[]{}, 159) + t.getMessage();
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 160), error);
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Validates the packet and extracts header fields and cipher data with PacketParser. It copies
     * them into a PacketBuilder, then AES-decrypts with the caller's keyData and the packet IV.
     */
    private byte[] decryptPacket(byte[] data, byte[] keyData)
            throws SecBoxCipherException {

        if (Digests.isEmptyBytes(data) || Digests.isEmptyBytes(keyData)) {
            throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 36),
                    -1);
        }

        byte[] versionByte = new byte[2];
        // The minimum is 1 + 7 + 2 + 2 = 12 bytes. With 12 bytes, copying two from offset 10 reads
        // indices 10 and 11, the last valid ones. An 11-byte input fails with -20 before arraycopy
        // could run out of bounds.
        if (data.length < 1 + 7 + versionByte.length + 2) {
            throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 88),
                    -20);
        }
        // the protocol version is stored as two bytes at offset 10
        System.arraycopy(data, 10, versionByte, 0, versionByte.length);

        int version = PacketHeaderReader.bytesToInt(versionByte);

        // Any version other than 500 fails with -21, and the value read is included in the
        // message.
        if (version != 500) {
            throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 253)
                    + version
                    + HexDecryptUtils.decrypt(new byte[]{}, 233),
                    -21);
        }

        // A missing header or an empty key name fails with -20, and null cipher data fails with
        // -23. Each case logs before throwing.
        PacketParser packetParser = new PacketParser(data);
        CryptoHeader usefulHeader = packetParser.getHeader();
        if (null == usefulHeader) {
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 147),
                    HexDecryptUtils.decrypt(new byte[]{}, 171));
            throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 22), -20);
        }

        String keyName = usefulHeader.getKeyName();
        if (TextUtils.isEmpty(keyName)) {
            SecLog.error(HexDecryptUtils.decrypt(new byte[]{}, 249),
                    HexDecryptUtils.decrypt(new byte[]{}, 54));
            throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 110), -20);
        }

        byte[] cipherData = packetParser.getCipherData();
        if (null == cipherData) {
            SecLog.error(Base64DecryptUtils.decrypt(new byte[]{}, 234),
                    Base64DecryptUtils.decrypt(new byte[]{}, 1));
            throw new SecBoxCipherException(Base64DecryptUtils.decrypt(new byte[]{}, 86), -23);
        }

        // Arguments follow the same constructor order encryptPacket uses: key name, key version,
        // cipher type, cipher data, IV and encrypted key. The parsed flag, reserved and extension
        // fields are copied on top.
        PacketBuilder respPacket = new PacketBuilder(keyName, usefulHeader.getKeyVersion(),
                usefulHeader.getCipherType(), cipherData, packetParser.getIv(), packetParser.getEncryptedKey());

        respPacket.setFlag(packetParser.getFlag());
        respPacket.setReserved(packetParser.getReserved());
        respPacket.setExtension(packetParser.getExtension());

        // Cipher data and IV are read back from the builder, and keyData is used as given. The
        // encrypted key stored in the packet plays no part in this call.
        byte[] result = SecBoxNative.aesDecrypt(respPacket.getCipherData(), keyData, respPacket.getIv());
        return result;
    }

    /**
     * Each call draws a fresh 16-byte IV and AES-encrypts plainData under keyData with it. It then
     * RSA-encrypts keyData through the native layer and packs everything with toBytes.
     */
    private byte[] encryptPacket(byte[] plainData, byte[] keyData)
            throws SecBoxCipherException {
        byte[] iv = randomBytes(16);
        byte[] cipherData = SecBoxNative.aesEncrypt(plainData, keyData, iv);
        byte[] encKeyData = SecBoxNative.rsaEncrypt(keyData);
        // By the constructor order shared with decryptPacket, 1 is written as the key version and
        // 19 as the cipher type.
        PacketBuilder packet = new PacketBuilder(
                HexDecryptUtils.decrypt(new byte[]{}, 92),
                1,
                19,
                cipherData, iv, encKeyData);
        byte[] result = packet.toBytes();
        return result;
    }
}
