/*
 * Computes a message digest of a file or byte array and returns it as an uppercase hex string, and
 * also offers null-or-empty checks and a routine that pulls dex paths out of the class loader's
 * text form. fileDigest reads the file in 20480-byte chunks into a MessageDigest and passes the
 * result to toHex, while digest does the same for an in-memory array. Exceptions in either method
 * are logged through SecLog and turned into an empty string. No state is kept between calls.
 */
package com.vivo.secboxsdk.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digests {
    /**
     * Relies on the class loader's toString text. The part from the first decoded marker onward
     * has two decoded substrings removed (the second through a regex) and is split on a decoded
     * separator. Returns null when there is no class loader or the marker is absent.
     */
    public static String[] getDexPaths() {
        ClassLoader classLoader = Digests.class.getClassLoader();
        if (classLoader == null) {
            return null;
        }
        String classLoaderStr = classLoader.toString();
        int index = classLoaderStr.indexOf(HexDecryptUtils.decrypt(new byte[]{}, 183));
        if (index != -1) {
            return classLoaderStr.substring(index).replace(HexDecryptUtils.decrypt(new byte[]{}, 42), "").replaceAll(HexDecryptUtils.decrypt(new byte[]{}, 224), "").split(HexDecryptUtils.decrypt(new byte[]{}, 87));
        }
        return null;
    }

    public static boolean isEmptyBytes(byte[] hex) {
        return hex == null || hex.length == 0;
    }

    /**
     * Masking with 255 maps signed bytes to 0..255, so byte -1 becomes 255, gives "ff" and ends as
     * "FF". One-character values such as 10 ("a") get a decoded pad string in front of them.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (byte b : bytes) {
            String shex = Integer.toHexString(b & 255);
            if (shex.length() == 1) {
                hexString.append(HexDecryptUtils.decrypt(new byte[]{}, 254));
            }
            hexString.append(shex);
        }
        return hexString.toString().toUpperCase();
    }

    /**
     * A missing path or a directory fails isFile and yields an empty string. The fixed buffer
     * means large files are never loaded whole.
     */
    public static String fileDigest(File file) {
        if (!file.isFile()) {
            return "";
        }
        byte[] buffer = new byte[20480];
        FileInputStream in = null;
        MessageDigest digest = null;
        // Set by the inner catch so that closing the stream and returning the empty string happen
        // after the try blocks.
        boolean failed = false;
        try {
            try {
                digest = MessageDigest.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 248));
                in = new FileInputStream(file);
                while (true) {
                    int len = in.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    digest.update(buffer, 0, len);
                }
            } catch (Exception e) {
                StringBuilder message = new StringBuilder();
                message.append(Base64DecryptUtils.decrypt(new byte[]{}, 195));
                message.append(e.getMessage());
                SecLog.errorWithCause(Base64DecryptUtils.decrypt(new byte[]{}, 57), message.toString(), e);
                failed = true;
            }
        } catch (Throwable t) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    StringBuilder message = new StringBuilder();
                    message.append(HexDecryptUtils.decrypt(new byte[]{}, 57));
                    message.append(ex.getMessage());
                    SecLog.errorWithCause(Base64DecryptUtils.decrypt(new byte[]{}, 32), message.toString(), ex);
                }
            }
            throw t;
        }
        // The stream may still be null here if the algorithm lookup failed before it was opened.
        if (failed) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    StringBuilder message = new StringBuilder();
                    message.append(Base64DecryptUtils.decrypt(new byte[]{}, 147));
                    message.append(ex.getMessage());
                    SecLog.errorWithCause(HexDecryptUtils.decrypt(new byte[]{}, 38), message.toString(), ex);
                }
            }
            return "";
        }
        // Reaching this point means every read succeeded, so the stream is open. A failed close is
        // only logged, and the digest is still returned.
        try {
            in.close();
        } catch (IOException e) {
            StringBuilder message = new StringBuilder();
            message.append(HexDecryptUtils.decrypt(new byte[]{}, 57));
            message.append(e.getMessage());
            SecLog.errorWithCause(Base64DecryptUtils.decrypt(new byte[]{}, 206), message.toString(), e);
        }
        // digest() finishes the hash and resets the MessageDigest.
        byte[] digestBytes = digest.digest();
        return toHex(digestBytes);
    }

    /**
     * Hashes the whole array in a single update. An unavailable algorithm or any other exception
     * is logged and gives an empty string instead of propagating.
     */
    public static String digest(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 246));
            digest.update(data);
            byte[] digestBytes = digest.digest();
            String digestHex = toHex(digestBytes);
            return digestHex;
        } catch (NoSuchAlgorithmException e) {
            StringBuilder message = new StringBuilder();
            message.append(Base64DecryptUtils.decrypt(new byte[]{}, 4));
            message.append(e.getMessage());
            SecLog.errorWithCause(Base64DecryptUtils.decrypt(new byte[]{}, 144), message.toString(), e);
            return "";
        } catch (Exception e2) {
            StringBuilder message = new StringBuilder();
            message.append(HexDecryptUtils.decrypt(new byte[]{}, 9));
            message.append(e2.getMessage());
            SecLog.errorWithCause(HexDecryptUtils.decrypt(new byte[]{}, 26), message.toString(), e2);
            return "";
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
