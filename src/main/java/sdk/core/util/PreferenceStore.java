/*
 * Process-wide key-value wrapper whose single instance is built lazily through a holder class and
 * backed by a KeyValueStore named "se_fk_sp" under the SolarEngine cache path. Each accessor first
 * requires a non-empty key and a built store. Otherwise getters return the supplied default and
 * writers do nothing, and any exception from the store is logged and handled the same way.
 */
package sdk.core.util;

import app.tracking.collation.SolarEngine;

/**
 * 偏好设置存储类，提供基本的针对键值对的获取和存储操作。
 */
public class PreferenceStore {

  /**
   * Stays null when the cache path was empty at construction, which turns every method into a
   * default-returning no-op.
   */
  public KeyValueStore store;

  /**
   * INSTANCE is created on the first getInstance call, so the cache path is read at that moment
   * and not again.
   */
  public static final class InstanceHolder {
    public static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore get() {
      return INSTANCE;
    }
  }

  public PreferenceStore() {
    String cachePath = SolarEngine.getInstance().getCachePath();
    if (CommonUtils.isNotEmpty(cachePath)) {
      KeyValueStore.StoreFactory storeFactory =
          new KeyValueStore.StoreFactory(cachePath, "se_fk_sp");
      store = storeFactory.build();
    }
  }

  public static PreferenceStore getInstance() {
    return InstanceHolder.get();
  }

  /**
   * 获取长整型数值。
   */
  public long getLong(String key, long value) {
    // With no store, getLong("k", 5) returns 5 without touching storage.
    if (CommonUtils.isNotEmpty(key) && CommonUtils.isNotNull(store)) {
      try {
        return store.getLong(key, value);
      } catch (Exception exception) {
        SolarEngine.getInstance().getLogger().printThrowable(exception);
        return value;
      }
    }
    return value;
  }

  /**
   * 移除指定的键值对。
   */
  public void remove(String key) {
    if (CommonUtils.isNotEmpty(key) && CommonUtils.isNotNull(store)) {
      try {
        store.remove(key);
      } catch (Exception exception) {
        SolarEngine.getInstance().getLogger().printThrowable(exception);
      }
    }
  }

  /**
   * 获取字符串值。
   */
  public String getString(String key, String value) {
    if (CommonUtils.isNotEmpty(key) && CommonUtils.isNotNull(store)) {
      try {
        return store.getString(key, value);
      } catch (Exception exception) {
        SolarEngine.getInstance().getLogger().printThrowable(exception);
        return value;
      }
    }
    return value;
  }

  /**
   * 获取布尔值。
   */
  public Boolean getBoolean(String key, boolean value) {
    if (CommonUtils.isNotEmpty(key) && CommonUtils.isNotNull(store)) {
      try {
        return store.getBoolean(key, value);
      } catch (Exception exception) {
        SolarEngine.getInstance().getLogger().printThrowable(exception);
        return value;
      }
    }
    return value;
  }

  /**
   * 存储长整型数值。
   */
  public void putLong(String key, long value) {
    if (CommonUtils.isNotEmpty(key) && CommonUtils.isNotNull(store)) {
      try {
        store.putLong(key, value);
      } catch (Exception exception) {
        SolarEngine.getInstance().getLogger().printThrowable(exception);
      }
    }
  }

  /**
   * 存储布尔值。
   */
  public void putBoolean(String key, boolean value) {
    if (CommonUtils.isNotEmpty(key) && CommonUtils.isNotNull(store)) {
      try {
        store.putBoolean(key, value);
      } catch (Exception exception) {
        SolarEngine.getInstance().getLogger().printThrowable(exception);
      }
    }
  }

  /**
   * 存储字符串值。
   */
  public void putString(String key, String value) {
    // A null or empty value is skipped rather than stored, so putString("k", "") leaves any
    // earlier value of "k" in place.
    if (CommonUtils.isNotEmpty(key)
        && CommonUtils.isNotEmpty(value)
        && CommonUtils.isNotNull(store)
    ) {
      try {
        store.putString(key, value);
      } catch (Exception exception) {
        SolarEngine.getInstance().getLogger().printThrowable(exception);
      }
    }
  }
}
