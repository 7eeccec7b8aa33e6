/*
 * Keeps string values in a java.util.Properties that is loaded once from a file, and rewrites the
 * whole file after each put or remove. StoreFactory names the file path/name.kv. The typed getters
 * parse the stored text back, so a value written with putString and read with getLong can throw
 * NumberFormatException.
 */
package sdk.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/** A plain key-value file store: one properties file per store, written on each change. */
public final class KeyValueStore {
    public static final class StoreFactory {
        public final String path;
        public final String name;

        public StoreFactory(String path, String name) {
            this.path = path;
            this.name = name;
        }

        public KeyValueStore build() {
            return new KeyValueStore(new File(path, name + ".kv"));
        }
    }

    /** Where a store's messages and failures are logged. */
    public interface Logger {
        void i(String key, String message);

        void warn(String key, Exception exception);

        void error(String key, Exception exception);
    }

    public final File file;
    public final Properties values = new Properties();

    public KeyValueStore(File file) {
        this.file = file;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                // A file that fails to load is ignored rather than stopping construction.
                values.load(in);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Long.parseLong throws on stored text that is not a number, while Boolean.parseBoolean reads
     * anything other than a case-insensitive "true" as false.
     */
    public synchronized long getLong(String key, long def) { String v = values.getProperty(key); return v == null ? def : Long.parseLong(v); }
    public synchronized String getString(String key, String def) { return values.getProperty(key, def); }
    public synchronized boolean getBoolean(String key, boolean def) { String v = values.getProperty(key); return v == null ? def : Boolean.parseBoolean(v); }
    public synchronized void putLong(String key, long v) { values.setProperty(key, String.valueOf(v)); save(); }
    public synchronized void putBoolean(String key, boolean v) { values.setProperty(key, String.valueOf(v)); save(); }
    /**
     * Properties is a Hashtable, so a null value throws NullPointerException before anything is
     * saved.
     */
    public synchronized void putString(String key, String v) { values.setProperty(key, v); save(); }
    public synchronized void remove(String key) { values.remove(key); save(); }

    /**
     * Not synchronized itself, but each mutator calls it while holding the store lock. mkdirs
     * creates the parent directories on the first write. Any failure is rethrown as
     * IllegalStateException after the in-memory change has already been made.
     */
    public void save() {
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                values.store(out, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not write key-value store " + file, e);
        }
    }
}
