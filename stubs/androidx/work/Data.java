// Stand-in for AndroidX WorkManager's Data (an AAR no registry here serves): a worker's key-value input.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps values in a plain map with no size limit, unlike WorkManager's Data, whose builder throws
 * IllegalStateException once the serialized data passes 10240 bytes.
 */
public final class Data {
    private final Map<String, Object> values;

    private Data(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }

    public long getLong(String key, long def) {
        Object v = values.get(key);
        return v instanceof Long ? (Long) v : def;
    }

    public int getInt(String key, int def) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public static final class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder putString(String key, String value) { values.put(key, value); return this; }
        public Builder putLong(String key, long value) { values.put(key, value); return this; }
        public Builder putInt(String key, int value) { values.put(key, value); return this; }
        public Builder putBoolean(String key, boolean value) { values.put(key, value); return this; }
        public Data build() { return new Data(new HashMap<>(values)); }
    }
}
