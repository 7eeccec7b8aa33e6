/*
 * Maps the annotated fields of a subclass onto one SharedPreferences file by reflection. The
 * constructor picks the file name and opens the preferences. On first use, readAll builds a
 * key-to-FieldEntry map from every PrefField field in the class chain and copies the stored
 * values, or the captured defaults, into those fields. commit and apply walk the same map back out
 * through an Editor, and Strings in the encrypt group pass through CryptoUtils on both sides.
 * Writes depend on that map, so nothing is written until readAll has run. Reads and writes are
 * serialized on mLock.
 */
package com.vivo.httpdns.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.CryptoUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 基于 {@link SharedPreferences} 的注解解析基类，App 只需要声明需要持久化的字段
 * 与对应读取缺省值和写入组类型，运行时使用 {@link #readAll()} 将读取值映射
 * 到对应的属性字段中；编辑提交时调用 {@link #commit()} 或 {@link #apply()} 将值
 * 回填到配置文件当中
 */
public abstract class AnnotatedPrefs {

    /**
     * String的加密类型，例如 用户名的存储、密码的存储
     * 注意：该类型只能使用在{@link String}类型的字段当中
     */
    public static final int GROUP_ENCRYPT = 1;

    /**
     * 该字段属于默认属性，无需加密，直读直写
     */
    private static final int GROUP_PRIORITY = 0;
    /**
     * 表示所有分组
     */
    private static final int GROUP_ALL = -1;

    /**
     * Internal type codes chosen by getClassType. read and write switch on them to pick the
     * matching SharedPreferences getter or putter.
     */
    private static final int TYPE_String = 1;
    private static final int TYPE_boolean = 2;
    private static final int TYPE_short = 3;
    private static final int TYPE_int = 4;
    private static final int TYPE_long = 5;
    private static final int TYPE_float = 6;
    private static final int TYPE_StringSet = 7;
    /** 未识别的类型 */
    private static final int TYPE_Un_know = 0;

    private static final String TAG = null;
    /** 当前上下文 */
    public Context mContext;
    /**
     * 对应配置文件的文件名
     */
    private String mFileName;
    /**
     * 属性注解和具体属性映射关系表
     */
    private Map<String, FieldEntry> mKeyValues;
    /**
     * 对应{@link SharedPreferences}读取实现
     */
    private SharedPreferences mPreference;
    /**
     * 同步锁
     */
    private final Object mLock = new Object();
    /**
     * 属性缺省值填充标识
     */
    private boolean mFetchDefaultValue;

    /**
     * Leaves mContext, mFileName and mPreference null, while readAll, commit and apply all go
     * through mPreference.
     */
    public AnnotatedPrefs() {
    }

    public AnnotatedPrefs(Context context, String fileName) {
        mContext = context;
        mFetchDefaultValue = false;
        // The name is built from the class-level PrefEntry value and the argument. If both are
        // non-empty it is entryName, then a decoded string, then fileName; if only one is
        // non-empty, that one is used alone. For example, entry "a" with an empty fileName gives
        // "a".
        String entryName = getEntryName();
        if (!TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(entryName)) {
                mFileName = entryName + Base64DecryptUtils.decrypt(new byte[]{}, 102) + fileName;
            } else {
                mFileName = fileName;
            }
        } else {
            mFileName = entryName;
        }

        // With neither an annotation value nor a fileName the name is empty, and the constructor
        // throws IllegalAccessError instead of opening a file.
        if (TextUtils.isEmpty(mFileName)) {
            throw new IllegalAccessError(HexDecryptUtils.decrypt(new byte[]{}, 222));
        }

        // Opened once in MODE_PRIVATE, and every later read and write goes through this instance.
        mPreference = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
    }

    /*
     * 读取最外层类当中的{@link PrefEntry}值
     */
    private String getEntryName() {
        // Walks from the runtime class up toward AnnotatedPrefs, which is itself never inspected.
        // It returns the first PrefEntry found, so the most derived annotated class wins, even
        // when its value is empty and a superclass carries a non-empty one. It returns "" when no
        // class in the chain is annotated.
        Class clazz = this.getClass();
        do {
            if (clazz.isAnnotationPresent(PrefEntry.class)) {
                PrefEntry entry = (PrefEntry) clazz.getAnnotation(PrefEntry.class);
                if (entry != null) {
                    return entry.value();
                }
            }
            clazz = clazz.getSuperclass();
        } while (clazz != null && clazz != AnnotatedPrefs.class);
        return "";
    }

    /**
     * 组装属性注解和具体属性字段的映射关系
     */
    private Map<String, FieldEntry> initKeyParams() {
        // Collects PrefField fields from the runtime class and every superclass below
        // AnnotatedPrefs. Fields with an empty key are skipped, and a key repeated anywhere in the
        // chain throws IllegalArgumentException. The value a field holds at this moment becomes
        // its entry's default, so field initializers supply the fallbacks that read later uses.
        Class clazz = this.getClass();
        Map<String, FieldEntry> keyValues = new HashMap<String, FieldEntry>();
        do {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(PrefField.class)) {
                    PrefField pref = field.getAnnotation(PrefField.class);
                    String key = pref.value();
                    int visibility = pref.group();
                    if (!TextUtils.isEmpty(key)) {
                        if (keyValues.containsKey(key)) {
                            throw new IllegalArgumentException(Base64DecryptUtils.decrypt(new byte[]{}, 73) + key + HexDecryptUtils.decrypt(new byte[]{}, 67));
                        }

                        // An unsupported field type throws here, which aborts building the whole
                        // map.
                        int type = getClassType(field.getType());
                        keyValues.put(key, new FieldEntry(visibility, field, type, get(field)));
                    }
                }
            }
            clazz = clazz.getSuperclass();
        } while (clazz != null && clazz != AnnotatedPrefs.class);
        return keyValues;
    }

    /**
     * 将属性字段类型匹配到内部预定类型当中
     */
    private int getClassType(Class<?> clazz) {
        // Only exact matches count: String, the primitives boolean, short, int, long and float,
        // and a field declared as Set. Boxed types, double and fields declared as a Set
        // implementation such as HashSet reach the exception.
        if (clazz == String.class) {
            return TYPE_String;
        } else if (clazz == boolean.class) {
            return TYPE_boolean;
        } else if (clazz == short.class) {
            return TYPE_short;
        } else if (clazz == int.class) {
            return TYPE_int;
        } else if (clazz == long.class) {
            return TYPE_long;
        } else if (clazz == float.class) {
            return TYPE_float;
        } else if (clazz == Set.class) {
            return TYPE_StringSet;
        }
        throw new IllegalArgumentException(Base64DecryptUtils.decrypt(new byte[]{}, 185) + clazz.getName());
    }

    /**
     * 将配置文件的值读取到临时表中
     */
    private Object read(String key, int type, Object value) {
        // Reads one key, falling back to the entry's default. The result is null for an unknown
        // type, or when a String or Set key is absent and its default is null.
        Object keyValue = null;
        switch (type) {
            case TYPE_String:
                keyValue = mPreference.getString(key, (String) value);
                break;
            case TYPE_boolean:
                keyValue = mPreference.getBoolean(key, (Boolean) value);
                break;
            case TYPE_short:
                // Shorts are stored as int and narrowed on the way back, so a stored 70000 reads
                // as 4464 (70000 − 65536).
                keyValue = (short) mPreference.getInt(key, (Short) value);
                break;
            case TYPE_int:
                // If the key was stored as a long, getInt throws ClassCastException, and the
                // fallback reads it with getLong, so keyValue then holds a Long.
                try {
                    keyValue = mPreference.getInt(key, (Integer) value);
                } catch (ClassCastException e) {
                    if (HttpDnsLogger.logEnabled) {
                        String message = Base64DecryptUtils.decrypt(new byte[]{}, 19) + key + HexDecryptUtils.decrypt(new byte[]{}, 88) + type;
                        HttpDnsLogger.warn(HexDecryptUtils.decrypt(new byte[]{}, 169), message, e);
                    }
                    // The long default is widened from whichever boxed type the entry holds, or is
                    // 0 when it holds neither.
                    long defaultValue = 0;
                    if (value instanceof Integer) {
                        defaultValue = ((Integer) value).longValue();
                    } else if (value instanceof Long) {
                        defaultValue = ((Long) value).longValue();
                    }
                    keyValue = mPreference.getLong(key, defaultValue);
                }
                break;
            case TYPE_long:
                // Mirror case: a value stored as an int is read with getInt. A Long default is
                // narrowed with intValue, so 5000000000L becomes 705032704.
                try {
                    keyValue = mPreference.getLong(key, (Long) value);
                } catch (ClassCastException e) {
                    if (HttpDnsLogger.logEnabled) {
                        String message = HexDecryptUtils.decrypt(new byte[]{}, 72) + key + HexDecryptUtils.decrypt(new byte[]{}, 170) + type;
                        HttpDnsLogger.warn(HexDecryptUtils.decrypt(new byte[]{}, 20), message, e);
                    }
                    int defaultValue = 0;
                    if (value instanceof Long) {
                        defaultValue = ((Long) value).intValue();
                    } else if (value instanceof Integer) {
                        defaultValue = ((Integer) value).intValue();
                    }
                    keyValue = mPreference.getInt(key, defaultValue);
                }
                break;
            case TYPE_float:
                keyValue = mPreference.getFloat(key, (Float) value);
                break;
            case TYPE_StringSet:
                keyValue = mPreference.getStringSet(key, (Set<String>) value);
                break;
            default:
                break;
        }
        return keyValue;
    }

    /**
     * 按映射关系设置属性值
     */
    private void set(Field field, Object value) {
        // Any reflective failure is swallowed so the remaining fields still load. One such failure
        // is a value of the wrong type; another is null for a primitive field, which leaves that
        // field unchanged.
        try {
            field.setAccessible(true);
            field.set(this, value);
        } catch (Throwable t) {

        }
    }

    /**
     * 按映射关系读取属性值
     */
    private Object get(Field field) {
        // Returns null both when the field holds null and when it cannot be read; primitive values
        // come back boxed.
        try {
            field.setAccessible(true);
            return field.get(this);
        } catch (Throwable t) {

        }
        return null;
    }

    /**
     * 刷新配置文的所有属性
     *
     * @return this
     */
    public AnnotatedPrefs readAll() {
        // Keeps the defaults that were captured when the map was built.
        return readAll(false);
    }

    /**
     * 获取缺省值并加载配置文件当中对应的键值
     *
     * @param updateDefaultValue 是否以字段当前值作为读取时的缺省值
     * @return this
     */
    public AnnotatedPrefs readAll(boolean updateDefaultValue) {
        // The map is built lazily under the lock, so concurrent first calls build it only once.
        synchronized (mLock) {
            if (mKeyValues == null) {
                mKeyValues = initKeyParams();
            }
            // Once a full pass finishes this flag stays true. After that, readAll returns without
            // touching the file, and the updateDefaultValue argument only takes effect on the
            // first pass.
            if (!mFetchDefaultValue) {
                Iterator<Map.Entry<String, FieldEntry>> iterator = mKeyValues.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, FieldEntry> entry = iterator.next();
                    String key = entry.getKey();
                    FieldEntry fieldEntry = entry.getValue();
                    // The field's current value replaces the captured default, so a value assigned
                    // after construction becomes the fallback when the key is absent.
                    if (updateDefaultValue) {
                        FieldEntry.updateDefaultValue(fieldEntry, get(FieldEntry.getField(fieldEntry)));
                    }
                    Object data = read(key, FieldEntry.getType(fieldEntry), FieldEntry.getValue(fieldEntry));
                    // This compares identity, not equals. A stored value, or a new boxed copy of
                    // the default, takes this branch, and encrypt-group Strings are decrypted
                    // before being assigned.
                    if (data != null && data != FieldEntry.getValue(fieldEntry)) {
                        if (FieldEntry.getGroup(fieldEntry) == GROUP_ENCRYPT && FieldEntry.getType(fieldEntry) == TYPE_String) {
                            try {
                                // If decryption throws, the error is logged and the field keeps
                                // whatever it held before.
                                String decrypt = CryptoUtils.decrypt((String) data, Base64DecryptUtils.decrypt(new byte[]{}, 183), HexDecryptUtils.decrypt(new byte[]{}, 130));
                                set(FieldEntry.getField(fieldEntry), decrypt);
                            } catch (Exception e) {
                                if (HttpDnsLogger.logEnabled) {
                                    HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 211), HexDecryptUtils.decrypt(new byte[]{}, 246) + FieldEntry.getField(fieldEntry).getName(), e);
                                }
                            }
                        } else {
                            set(FieldEntry.getField(fieldEntry), data);
                        }
                    } else {
                        set(FieldEntry.getField(fieldEntry), data);
                    }
                }
                // Set only after every entry has been processed.
                mFetchDefaultValue = true;
            }
        }
        return this;
    }

    /**
     * 提交配置项到配置文件中，该方法会阻塞当前线程写入之后再返回
     */
    public boolean commit() {
        // Covers every group and blocks until Editor.commit returns its result. It returns false
        // when readAll has not built the map yet.
        return commit(GROUP_ALL);
    }

    /**
     * 提交配置项到配置文件
     *
     * @param group 配置项类型
     */
    public boolean commit(int group) {
        // The lock keeps update from reading fields while readAll is filling them.
        synchronized (mLock) {
            SharedPreferences.Editor editor = update(group);
            if (editor != null) {
                return editor.commit();
            }
        }
        return false;
    }

    /**
     * 异步提交配置项到配置文件
     */
    public void apply() {
        // Covers every group. SharedPreferences.apply finishes the disk write in the background
        // and reports no result. Nothing is written before the map exists.
        apply(GROUP_ALL);
    }

    /**
     * 异步提交配置项到配置文件
     *
     * @param group 配置项类型
     */
    public void apply(int group) {
        synchronized (mLock) {
            SharedPreferences.Editor editor = update(group);
            if (editor != null) {
                editor.apply();
            }
        }
    }

    /**
     * 将指定分组的字段值写入编辑器
     * @param group 配置项分组，{@link #GROUP_ALL} 表示全部
     * @return 尚未建立映射表时为 null
     */
    private SharedPreferences.Editor update(int group) {
        // Only entries of the given group are put, unless the group is GROUP_ALL. Keys that get no
        // put keep their stored values, because nothing is removed from the file here.
        if (mKeyValues != null) {
            SharedPreferences.Editor editor = mPreference.edit();
            Iterator<Map.Entry<String, FieldEntry>> iterator = mKeyValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, FieldEntry> entry = iterator.next();
                String key = entry.getKey();
                FieldEntry fieldEntry = entry.getValue();
                if (group != GROUP_ALL) {
                    if (FieldEntry.getGroup(fieldEntry) != group) {
                        continue;
                    }
                }
                // For non-encrypt String or Set entries a null value reaches putString or
                // putStringSet as null, which Android treats as removing the key.
                Object data = get(FieldEntry.getField(fieldEntry));
                if (data != null && FieldEntry.getGroup(fieldEntry) == GROUP_ENCRYPT && FieldEntry.getType(fieldEntry) == TYPE_String) {
                    // An empty or null encrypt-group String is not written, so the previously
                    // stored ciphertext remains.
                    if (TextUtils.isEmpty((String) data)) {
                        continue;
                    }
                    try {
                        // If encryption throws, the failure is logged and only this key is left
                        // out of the edit.
                        String crypt = CryptoUtils.encrypt((String) data, HexDecryptUtils.decrypt(new byte[]{}, 135), Base64DecryptUtils.decrypt(new byte[]{}, 171));
                        write(editor, key, FieldEntry.getType(fieldEntry), crypt);
                    } catch (Exception e) {
                        if (HttpDnsLogger.logEnabled) {
                            HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 187), HexDecryptUtils.decrypt(new byte[]{}, 231) + FieldEntry.getField(fieldEntry).getName(), e);
                        }
                    }
                } else {
                    write(editor, key, FieldEntry.getType(fieldEntry), data);
                }
            }
            return editor;
        }
        return null;
    }

    /**
     * 写入配置项到配置文件
     */
    private void write(SharedPreferences.Editor editor, String key, int type, Object data) {
        // Shorts are written with putInt, matching read, which narrows them back. TYPE_StringSet
        // falls through to the default's break.
        switch (type) {
            case TYPE_String:
                editor.putString(key, (String) data);
                break;
            case TYPE_boolean:
                editor.putBoolean(key, (Boolean) data);
                break;
            case TYPE_short:
                editor.putInt(key, (Short) data);
                break;
            case TYPE_int:
                editor.putInt(key, (Integer) data);
                break;
            case TYPE_long:
                editor.putLong(key, (Long) data);
                break;
            case TYPE_float:
                editor.putFloat(key, (Float) data);
                break;
            case TYPE_StringSet:
                editor.putStringSet(key, (Set<String>) data);
            default:
                break;
        }
    }

    /**
     * 打印所有配置字段值，主要用于日志调试
     *
     * @return 常规属性值打印
     */
    public String toSimpleString() {
        // Lists only field names and values.
        return toStringInner(true);
    }

    /**
     * 打印所有配置字段值（包括配置文件名和映射表）
     */
    @Override
    public String toString() {
        return toStringInner(false);
    }

    /**
     * 生成配置值表
     *
     * @param simple 为 true 时不输出键名和配置文件名
     */
    private String toStringInner(boolean simple) {
        // Entries follow HashMap iteration order, not declaration order. Before readAll has built
        // the map, only the surrounding text is produced.
        StringBuilder builder = new StringBuilder(Base64DecryptUtils.decrypt(new byte[]{}, 175));
        if (mKeyValues != null) {
            Iterator<Map.Entry<String, FieldEntry>> iterator = mKeyValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, FieldEntry> entry = iterator.next();
                String key = entry.getKey();
                FieldEntry fieldEntry = entry.getValue();
                builder.append(FieldEntry.getField(fieldEntry).getName());
                if (!simple) {
                    builder.append(HexDecryptUtils.decrypt(new byte[]{}, 164));
                    builder.append(key);
                }
                builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 237));
                // Values come live from the fields, not from the file, so changes that have not
                // been committed show up here.
                Object object = get(FieldEntry.getField(fieldEntry));
                if (!(object instanceof Set)) {
                    builder.append(object);
                } else {
                    builder.append(object.toString());
                }
                builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 131));
            }
        }
        builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 82));
        // The full form appends the file name after the entries.
        if (!simple) {
            builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 173));
            builder.append(mFileName);
            builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 187));
        }
        return builder.toString();
    }


    /**
     * 配置文件具体属性映射表
     */
    public static class FieldEntry {
        /**
         * 对应的配置字段
         */
        private final Field field;
        /**
         * 对应的属性类型
         */
        private final int type;
        /**
         * 对应的属性值分组
         */
        private final int group;
        /**
         * 对应的属性默认值
         */
        private Object value;

        /**
         * Private, so only initKeyParams creates entries. The group comes from PrefField.group and
         * the value is the captured default.
         */
        private FieldEntry(int group, Field field, int type, Object value) {
            this.group = group;
            this.field = field;
            this.type = type;
            this.value = value;
        }

        /**
         * 将对应属性的字段值更新到默认值表
         */
        public static Object updateDefaultValue(FieldEntry entry, Object value) {
            // value is the only mutable part of an entry; field, type and group are fixed at
            // creation.
            entry.value = value;
            return value;
        }

        /**
         * 获取对应属性的默认值
         */
        public static Object getValue(FieldEntry entry) {
            return entry.value;
        }

        /**
         * 获取对应属性的映射字段
         */
        public static Field getField(FieldEntry entry) {
            return entry.field;
        }

        public static int getType(FieldEntry entry) {
            return entry.type;
        }

        public static int getGroup(FieldEntry entry) {
            return entry.group;
        }
    }

    /**
     * 标注子类当中的哪些字段需要注入类当中
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface PrefField {
        // The default GROUP_PRIORITY is read and written as-is. GROUP_ENCRYPT only changes
        // behaviour for String fields; other types in that group are stored unencrypted.
        int group() default GROUP_PRIORITY;

        // Left empty, the field is ignored by initKeyParams, so every persisted field needs an
        // explicit key.
        String value() default "";
    }

    /**
     * 标注类的注解头
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public @interface PrefEntry {
        // An empty value still stops getEntryName's search at this class and yields "".
        String value() default "";
    }
}
