/*
 * Persists named sets of strings in the pay_session SharedPreferences, plus a retry counter, and
 * keeps result listeners in memory. Each read copies the stored set and each change writes a new
 * set back, as a set from getStringSet must not be changed in place. Keyed entries store an access
 * key and a secret joined by a newline under the name plus "#auth", and are rebuilt into AuthInfo
 * objects on lookup. Until initialize runs, reads see empty sets, writes are dropped and the
 * counter changes only in memory.
 */
package app.config.xml;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.AuthInfo;
import game.sdk.pay.callback.ResultCallback;

/** Keeps the paid orders awaiting their check (values and order keys by name) and the order-check listeners. */
public class SessionManager {
    private static SessionManager instance;
    private SharedPreferences prefs;
    private int retryCount;
    /**
     * Copy-on-write lets listeners be added while others iterate over the list.
     */
    public final List<ResultCallback> listeners = new CopyOnWriteArrayList<>();

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pay_session", Context.MODE_PRIVATE);
        // Restores the count saved by incrementRetryCount, starting at 0.
        retryCount = prefs.getInt("retry_count", 0);
    }

    private Set<String> values(String key) {
        return prefs == null ? new HashSet<String>() : new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
    }

    private void store(String key, Set<String> set) {
        if (prefs != null) {
            prefs.edit().putStringSet(key, set).apply();
        }
    }

    public boolean hasRecord(String key, String value) {
        return values(key).contains(value);
    }

    public void updateRecord(String key, String value) {
        appendEntry(key, value);
    }

    public void appendEntry(String key, String value) {
        Set<String> set = values(key);
        set.add(value);
        store(key, set);
    }

    public void removeEntryValue(String key, String value) {
        Set<String> set = values(key);
        set.remove(value);
        store(key, set);
    }

    public void addKeyedListener(String key, AuthInfo info) {
        // A newline separates the two parts; keyed splits at the first one only, so a secret may
        // itself contain newlines.
        appendEntry(key + "#auth", info.getAccessKey() + "\n" + info.getSecret());
    }

    private List<AuthInfo> keyed(String key) {
        List<AuthInfo> list = new ArrayList<>();
        for (String entry : values(key + "#auth")) {
            String[] parts = entry.split("\n", 2);
            // An entry without a newline gets an empty secret.
            list.add(new AuthInfo.AuthInfoBuilder().setAccessKey(parts[0]).setSecret(parts.length > 1 ? parts[1] : "").build());
        }
        return list;
    }

    /** The kept order whose label is accessKey, or null. */
    public AuthInfo findKeyedListener(String key, String accessKey) {
        for (AuthInfo info : keyed(key)) {
            if (info.getAccessKey().equals(accessKey)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Drops every kept pair whose secret matches, not only the first.
     */
    public void removeKeyedListener(String key, String secret) {
        for (AuthInfo info : keyed(key)) {
            if (info.getSecret().equals(secret)) {
                removeEntryValue(key + "#auth", info.getAccessKey() + "\n" + info.getSecret());
            }
        }
    }

    public void addListener(ResultCallback callback) {
        listeners.add(callback);
    }

    /**
     * The count rises in memory even before initialize, but is saved only once prefs exists.
     */
    public void incrementRetryCount() {
        retryCount++;
        if (prefs != null) {
            prefs.edit().putInt("retry_count", retryCount).apply();
        }
    }

    /** On resume: the order check's server is named nowhere in the code, so there is nothing to ask here. */
    public void retryNext() {
    }

    /** On pause: see retryNext. */
    public void onStart() {
    }
}
