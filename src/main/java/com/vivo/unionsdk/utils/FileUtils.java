package com.vivo.unionsdk.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/** File copies, deletes and digests for the plugin files. */
public class FileUtils {
    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (Exception ignored) {
        }
    }

    /** Copies the stream to the file (replacing it), closing the stream when asked; false on any failure. */
    public static boolean copyToFile(InputStream in, File dest, boolean closeInput) {
        OutputStream out = null;
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            LOG.e("FileUtils", "copy to " + dest + " failed", e);
            return false;
        } finally {
            closeQuietly(out);
            if (closeInput) closeQuietly(in);
        }
    }

    public static boolean delete(File f) {
        if (f == null || !f.exists()) return false;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        return f.delete();
    }

    /** The file's digest in lower-case hex, by the named algorithm; null when it can't be read. */
    public static String digest(File file, String algorithm) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }
}
