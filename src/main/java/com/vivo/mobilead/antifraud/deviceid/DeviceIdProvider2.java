/*
 * Keeps one device identifier in several places at once, app-private SharedPreferences files and
 * files under external storage, and reads it back from whichever copies are present. A singleton
 * provider gets six IdSource objects from init; until init has run, every getter returns the empty
 * default. Each source runs its reads and writes under a fair read-write lock from LockedIdSource,
 * while PrefsIdSource and FileIdSource do the storage work and the concrete subclasses supply
 * names, keys and paths. saveValue writes through only the hashed-prefs and derived-file sources,
 * and populateInfo copies each source's current value into a DeviceIdReport.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.apk.AppContextHolder;
import com.vivo.mobilead.antifraud.dfp.SMSDK;
import com.vivo.mobilead.antifraud.logging.FileUtil;
import com.vivo.mobilead.antifraud.logging.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DeviceIdProvider2 {
    /**
     * Created lazily by getInstance, which checks for null a second time inside the class lock so
     * that two racing first calls still build a single provider.
     */
    private static DeviceIdProvider2 instance;

    private IdSource derivedSource;
    private IdSource hashedSource;
    private IdSource settingsSource;
    private IdSource fixedPathSource;
    private IdSource packageNameSource;
    private IdSource externalFileSource;

    /**
     * Empty string returned for an uninitialised source, a lock timeout or a swallowed exception.
     */
    private static String defaultValue = "";

    private DeviceIdProvider2() {
    }

    public static DeviceIdProvider2 getInstance() {
        if (instance == null) {
            synchronized (DeviceIdProvider2.class) {
                if (instance == null) {
                    instance = new DeviceIdProvider2();
                }
            }
        }
        return instance;
    }

    /**
     * Tries the sources in list order and returns the first non-empty value, skipping any source
     * that throws. For example, with sources returning "", throwing, then "x", the result is "x",
     * and if none yields a value the result is defaultValue.
     */
    private static String firstNonEmpty(List<IdSource> sources) {
        for (IdSource source : sources) {
            try {
                String value = source.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                return value;
            } catch (Throwable ignore) {

            }
        }
        return defaultValue;
    }

    /**
     * The hashed and derived values go through the synchronized getters, while the other four
     * fields are read directly and null-checked, so a report filled before init gets empty
     * strings. A prefs source whose name or key is empty returns null rather than "", so a report
     * field can also be null.
     */
    public final void populateInfo(DeviceIdReport reportData) {
        reportData.setHashedPackageId(getHashedValue());
        reportData.setDerivedFileId(getDerivedValue());
        reportData.setSettingsPrefsId(settingsSource == null ? defaultValue : settingsSource.getValue());
        reportData.setFixedPathFileId(fixedPathSource == null ? defaultValue : fixedPathSource.getValue());
        reportData.setPackageNameId(packageNameSource == null ? defaultValue : packageNameSource.getValue());
        reportData.setExternalFileId(externalFileSource == null ? defaultValue : externalFileSource.getValue());
        reportData.setFirstAvailableId(getAnyValue());
    }

    /**
     * Only these two sources are written. LockedIdSource.setValue ignores an empty value, and the
     * derived source stores an MD5 of the value rather than the value itself.
     */
    public final void saveValue(String value) {
        if (hashedSource != null) {
            hashedSource.setValue(value);
        }
        if (derivedSource != null) {
            derivedSource.setValue(value);
        }
    }

    /**
     * Replaces all six sources under the provider lock. If a constructor throws, the sources after
     * it keep their previous values, which are null on the first call. clientTaskId feeds the
     * hashed-prefs name and the derived file's name, and dan feeds the derived and external file
     * names.
     */
    public final synchronized void init(String dan, String clientTaskId) {
        try {
            hashedSource = new HashedPackageSource(clientTaskId);
            derivedSource = new DerivedFileSource(clientTaskId, dan);
            settingsSource = new SettingsPrefsSource();
            fixedPathSource = new FixedPathFileSource();
            packageNameSource = new PackageNameSource();
            externalFileSource = new ExternalFileSource(dan);
        } catch (Exception ignore) {
        }
    }

    /**
     * Synchronized like init, so it sees the sources init assigned; the result may be null or a
     * hash rather than the saved value.
     */
    public final synchronized String getDerivedValue() {
        if (derivedSource == null) {
            return defaultValue;
        }
        return derivedSource.getValue();
    }

    /**
     * Consults three sources in a fixed priority: hashed prefs, then package-name prefs, then
     * settings prefs. File-based sources are not considered. For example, if the hashed source
     * returns "" and the package-name source returns "abc", the result is "abc".
     */
    public final synchronized String getAnyValue() {
        List<IdSource> hashed = new ArrayList<>();
        if (hashedSource != null) {
            hashed.add(hashedSource);
        }
        if (packageNameSource != null) {
            hashed.add(packageNameSource);
        }
        if (settingsSource != null) {
            hashed.add(settingsSource);
        }
        for (IdSource source : hashed) {
            String value = source.getValue();
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return defaultValue;
    }

    /**
     * Returns the raw prefs value, which is null if the hashed name could not be computed.
     */
    public final synchronized String getHashedValue() {
        if (hashedSource == null) {
            return defaultValue;
        }
        return hashedSource.getValue();
    }

    public interface IdSource {

        String getValue();

        void setValue(String value);
    }

    /**
     * Each instance owns its own fair ReentrantReadWriteLock. Reads wait at most 50 ms, while
     * writes wait without limit.
     */
    public abstract static class LockedIdSource implements IdSource {

        private ReadWriteLock lock;

        private LockedIdSource() {
            lock = new ReentrantReadWriteLock(true);
        }

        @Override
        public final String getValue() {
            try {
                // If the read lock is not acquired within 50 ms, or the wait is interrupted, the
                // caller gets defaultValue instead of blocking behind a long write.
                if (lock.readLock().tryLock(50, TimeUnit.MILLISECONDS)) {
                    try {
                        return readLocked();
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            } catch (Exception ignore) {
            }
            return defaultValue;
        }

        /**
         * An empty or null value returns early, so a stored id cannot be cleared through this
         * method. DerivedFileSource overrides this method to hash the value first.
         */
        public void setValue(String value) {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            try {
                // Any exception from writeLocked is swallowed, and the finally block releases the
                // write lock.
                lock.writeLock().lock();
                writeLocked(value);
            } catch (Exception ignore) {
            } finally {
                lock.writeLock().unlock();
            }
        }
        public abstract String readLocked();

        public abstract void writeLocked(String value);
    }

    public abstract static class PrefsIdSource extends LockedIdSource {

        private PrefsIdSource() {
        }

        /**
         * Returns null while AppContextHolder has no context. Otherwise it opens a MODE_PRIVATE
         * preferences file named prefsName.
         */
        private static SharedPreferences getPreferences(String prefsName) {
            Context context = AppContextHolder.context;
            if (context == null) {
                return null;
            }
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return preferences;
        }

        @Override
        public String readLocked() {
            // Has three empty outcomes: null when the name, key or context is missing, "" when the
            // key is absent, and defaultValue on an exception. Callers test the result with
            // TextUtils.isEmpty, which covers all three.
            try {
                String prefsName = getPrefsName();
                String prefsKey = getPrefsKey();
                if (TextUtils.isEmpty(prefsName) || TextUtils.isEmpty(prefsKey)) {
                    return null;
                }
                SharedPreferences preferences = getPreferences(prefsName);
                if (preferences == null) {
                    return null;
                }
                String value = preferences.getString(prefsKey, "");
                return value;
            } catch (Exception ignore) {
            }
            return defaultValue;
        }

        @Override
        public final void writeLocked(String value) {
            try {
                String prefsName = getPrefsName();
                String prefsKey = getPrefsKey();
                if (TextUtils.isEmpty(prefsName) || TextUtils.isEmpty(prefsKey)) {
                    return;
                }
                SharedPreferences preferences = getPreferences(prefsName);
                if (preferences == null) {
                    return;
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(prefsKey, value);
                editor.apply();
            } catch (Exception ignore) {
            }
        }

        public abstract String getPrefsName();

        public abstract String getPrefsKey();
    }

    /**
     * Reads the first existing file among getPaths, each resolved against the external storage
     * root, and writes the value only to paths where no file exists yet.
     */
    public abstract static class FileIdSource extends LockedIdSource {

        private FileIdSource() {
        }

        private static String externalStorageRoot() {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        public abstract List<String> getPaths();

        @Override
        public String readLocked() {
            try {
                String FileRead;
                // The read runs only when FileUtil.isEnabled accepts this decrypted switch name;
                // otherwise it returns null.
                FileRead = Base64DecryptUtils.decrypt(new byte[]{122, 75, 76, 71, 116, 78, 117, 121, 49, 118, 105, 73,
                        55, 90, 47, 121, 109, 43, 105, 98, 56, 112, 51, 122, 51, 89, 47, 75, 105, 56, 43, 81, 49, 89,
                        51, 90, 110, 77, 54, 65, 119, 89, 51, 83, 103, 100, 87, 97, 121, 73, 110, 79, 105, 119, 61,
                        61, 10}, 173);
                if (!FileUtil.isEnabled(FileRead)) {
                    return null;
                }
                // If VivoAntiFraud.option lists this decoded key among its disabled keys, the read
                // returns defaultValue rather than null.
                Set<String> disable = VivoAntiFraud.option.getDisabledKeys();
                if (disable != null && disable.contains(StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{}, 231)))) {
                    return defaultValue;
                }
                List<String> paths = getPaths();
                if (paths == null || paths.size() == 0) {
                    return null;
                }
                String root = externalStorageRoot();
                // The first path whose file exists wins, even if its content is empty. If reading
                // that file throws, the loop moves on to the next path. For example, if path a is
                // missing and path b exists, the result is b's content.
                for (String str : paths) {
                    File file = new File(root + File.separator + str);
                    try {
                        if (!file.exists()) {
                            continue;
                        }
                        return FileUtil.readFile(file);
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception ignore) {
            }
            return defaultValue;
        }

        @Override
        public final void writeLocked(String value) {
            try {
                String FileWrite;
                FileWrite = Base64DecryptUtils.decrypt(new byte[]{}, 169);
                if (!FileUtil.isEnabled(FileWrite)) {
                    return;
                }
                Set<String> disable = VivoAntiFraud.option.getDisabledKeys();
                if (disable != null && disable.contains(StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{}, 250)))) {
                    return;
                }
                List<String> paths = getPaths();
                if (paths == null || paths.size() == 0) {
                    return;
                }
                // Resolves the root the same way as externalStorageRoot.
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                for (String str : paths) {
                    str = root + File.separator + str;
                    File file = new File(str);
                    // existing files are never overwritten; new ones are written to a temporary file and then moved into place
                    try {
                        if (file.exists()) {
                            continue;
                        }
                        // The result of mkdirs is not checked. If the directory is missing,
                        // FileWriter throws and only this path is skipped.
                        File parent = file.getParentFile();
                        parent.mkdirs();
                        String fileTmp;
                        // The temporary file is the target path plus a decrypted suffix, and it
                        // sits in the same directory as the target.
                        fileTmp = HexDecryptUtils.decrypt(new byte[]{}, 183);
                        File fileTmpFile = new File(file.getPath() + fileTmp);
                        FileWriter write = null;
                        try {
                            // Repeats the empty-value guard from setValue, because writeLocked is
                            // public and can be called directly. The thrown IOException skips only
                            // this path.
                            if (StringUtils.isEmpty(value)) {
                                throw new IOException(HexDecryptUtils.decrypt(new byte[]{73, 32, 76, 41, 9, 102, 20, 52, 86, 47, 91, 62, 77, 109, 8, 101, 21, 97, 24}, 47));
                            }
                            write = new FileWriter(fileTmpFile);
                            write.write(value);
                            write.close();
                            fileTmpFile.renameTo(file);
                        } finally {
                            if (write != null) {
                                write.close();
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Decrypts the prefs name and key again on every read and write.
     */
    public static final class SettingsPrefsSource extends DeviceIdProvider2.PrefsIdSource {

        private SettingsPrefsSource() {
        }

        @Override
        public final String getPrefsName() {
            return StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{}, 88));
        }

        @Override
        public final String getPrefsKey() {
            return StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{}, 249));
        }
    }

    /**
     * Both the preferences file name and the key are md5(data + decrypted string + package name).
     * If there is no context or md5 throws, name stays null, so reads return null and writes are
     * skipped.
     */
    public static final class HashedPackageSource extends DeviceIdProvider2.PrefsIdSource {

        private String name;

        public HashedPackageSource(String data) {
            Context context = AppContextHolder.context;
            if (context == null) {
                return;
            }
            try {
                String useFor = HexDecryptUtils.decrypt(new byte[]{}, 214);
                name = FileUtil.md5(data + useFor + context.getPackageName());
            } catch (Exception ignore) {
            }
        }

        @Override
        public final String getPrefsName() {
            return name;
        }

        @Override
        public final String getPrefsKey() {
            return name;
        }
    }

    /**
     * Builds the path list once in the constructor, one path per pattern, each ending in
     * baseNameHash + useFor. init passes clientTaskId as name and dan as useFor.
     */
    public static final class DerivedFileSource extends DeviceIdProvider2.FileIdSource {

        private static final String baseNameHash = StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{}, 208));
        private static final String[] pathPatternsHash = {};
        private List<String> paths;
        private String fileName;

        public DerivedFileSource(String name, String useFor) {
            fileName = name;
            String FileName = baseNameHash + useFor;
            paths = new ArrayList<>();
            for (int i = 0; i < pathPatternsHash.length; i++) {
                String snapName = pathPatternsHash[i] + File.separator + FileName;
                paths.add(snapName);
            }
        }

        /**
         * Stores md5(fileName + decrypted separator + v) instead of v, so getDerivedValue returns
         * this hash and the saved value cannot be read back. An IOException from md5 drops the
         * write.
         */
        @Override
        public final void setValue(String v) {
            try {
                String tdIJ = Base64DecryptUtils.decrypt(new byte[]{}, 89);
                String s = fileName + tdIJ + v;
                String md5 = FileUtil.md5(s.getBytes());
                super.setValue(md5);
            } catch (IOException ignore) {
            }
        }

        @Override
        public final List<String> getPaths() {
            return paths;
        }
    }

    /**
     * The name and key are static, so they are decoded once when the class loads, unlike
     * SettingsPrefsSource, which decodes on every call.
     */
    public static final class ConstPrefsSource extends DeviceIdProvider2.PrefsIdSource {

        private static final String prefsName = StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{}, 244));
        private static final String prefsKey = StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{}, 202));

        @Override

        public final String getPrefsName() {
            return prefsName;
        }

        @Override

        public final String getPrefsKey() {
            return prefsKey;
        }
    }

    /**
     * Has exactly one path, decoded once at class load and resolved against the external storage
     * root on each read or write.
     */
    public static final class FixedPathFileSource extends DeviceIdProvider2.FileIdSource {

        private static final String fixedPath = StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{}, 5));
        private List<String> paths;

        public FixedPathFileSource() {
            paths = new ArrayList<>();
            paths.add(fixedPath);
        }

        @Override
        public final List<String> getPaths() {
            return paths;
        }
    }

    /**
     * The file name and key are both md5(package name + suffix), recomputed on every call. Without
     * a context, the name is null, so the base class skips reads and writes.
     */
    public static final class PackageNameSource extends DeviceIdProvider2.PrefsIdSource {
        private static final String suffix = StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{}, 176));

        private PackageNameSource() {
        }

        @Override
        public final String getPrefsName() {
            Context context = AppContextHolder.context;
            if (context == null) {
                return null;
            }
            return FileUtil.md5(context.getPackageName() + suffix);
        }

        @Override
        public final String getPrefsKey() {
            return getPrefsName();
        }

        /**
         * An empty or null stored value returns defaultValue without calling SMSDK.xx6. Otherwise
         * the stored value and the prefs name are passed to SMSDK.xx6, and its result is returned.
         */
        @Override
        public final String readLocked() {
            String v = super.readLocked();
            if (TextUtils.isEmpty(v)) {
                return defaultValue;
            }
            return SMSDK.xx6(v, getPrefsName());
        }
    }

    /**
     * Creates one candidate path per entry in externalRoots, each ending in fileNameBase + dan.
     */
    public static final class ExternalFileSource extends DeviceIdProvider2.FileIdSource {

        private static final String fileNameBase = StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{}, 25));
        /**
         * With the empty first root, the first path is "/" + fileName. After the storage root and
         * a separator are prepended, that path has a doubled separator, which java.io.File
         * normalizes.
         */
        private static final String[] externalRoots = {"",
                StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{}, 173)),
                StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{}, 11)),
                StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{}, 212)),
                StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{}, 181))};
        private String fileName;
        private List<String> paths;

        public ExternalFileSource(String dan) {
            fileName = fileNameBase + dan;
            paths = new ArrayList<>();
            String file;
            for (int i = 0; i < externalRoots.length; i++) {
                file = externalRoots[i] + File.separator + fileName;
                paths.add(file);
            }
        }

        @Override
        public final List<String> getPaths() {
            return paths;
        }

        /**
         * Returns defaultValue for an empty read. Otherwise it returns SMSDK.xx6 applied to the
         * file content and this source's fileName.
         */
        @Override
        public final String readLocked() {
            String v = super.readLocked();
            if (TextUtils.isEmpty(v)) {
                return defaultValue;
            }
            return SMSDK.xx6(v, fileName);
        }
    }
}
