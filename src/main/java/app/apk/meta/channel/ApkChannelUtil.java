package app.apk.meta.channel;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Reads the channel a packer wrote into the APK: the zip comment, else a META-INF/channel_&lt;name&gt; entry. */
public class ApkChannelUtil {
    private static final String CHANNEL_ENTRY = "META-INF/channel_";

    /** @return the APK's zip comment, or null where it has none */
    public static String readPrimaryChannel(File apkFile) {
        try (ZipFile zip = new ZipFile(apkFile)) {
            String comment = zip.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }

    /** @return the name after META-INF/channel_ of the first such entry, or null */
    public static String readFallbackChannel(File apkFile) {
        try (ZipFile zip = new ZipFile(apkFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_ENTRY) && name.length() > CHANNEL_ENTRY.length()) {
                    return name.substring(CHANNEL_ENTRY.length());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
