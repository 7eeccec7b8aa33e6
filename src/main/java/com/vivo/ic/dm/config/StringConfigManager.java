/*
 * Resolves configuration strings by key for a package, trying a SharedPreferences-backed source
 * first and a JSON-file source second, and falling back to a caller default. The singleton must be
 * given a Context through attach before lookups, or every lookup returns the default. On its first
 * availability check, PrefsSource imports an external file into SharedPreferences, but only if the
 * CRC32 checksum in its file name matches its content. Both sources read files through readFile
 * and turn them into key/value maps through parseJson. Source lists are built lazily per package
 * and reused under the lookup method's lock.
 */
package com.vivo.ic.dm.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的字符串管理类
 * 支持prefs和Json两种数据源
 */
public class StringConfigManager {
    /**
     * Tag for every log call in the class; getTag exposes it to the inner sources.
     */
    private static final String logTag = HexDecryptUtils.decrypt(new byte[]{}, 218);

    private static final String extraString = Base64DecryptUtils.decrypt(
        new byte[]{}, 88);
    private static final String cKey = HexDecryptUtils.decrypt(
        new byte[]{}, 57);
    private static final String dKey = Base64DecryptUtils.decrypt(
        new byte[]{}, 86);
    private static final String eKey = HexDecryptUtils.decrypt(
        new byte[]{}, 52);
    private static final String fKey = Base64DecryptUtils.decrypt(
        new byte[]{}, 141);
    private static final String gKey = HexDecryptUtils.decrypt(
        new byte[]{}, 171);
    private static final String hKey = Base64DecryptUtils.decrypt(
        new byte[]{}, 190);

    /**
     * Starting value for lookupInSources, so a list where no source is available still yields null
     * and is then normalised to "".
     */
    private final static String nullTag = null;


    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static StringConfigManager instance;
    private Context context;
    /**
     * Package name to ordered source list; built lazily and only touched inside the synchronized
     * getStringForPackage.
     */
    private Map<String, List<Source>> sourcesByPackage;

    /**
     * lookupInSources calls isAvailable before get and treats an empty result from get as a miss.
     */
    public interface Source {
        public boolean isAvailable();
        public String get(String key);
    }

    /**
     * Inner, non-static class, so subclasses can call getContext, readFile and parseJson on the
     * enclosing manager.
     */
    abstract public class BaseSource implements Source {
        public String packageName;
        public BaseSource(String pkg) {
            packageName = pkg;
        }
    }

    /**
     * 读取SharedPreferences中的数据
     * 读取之前，通过文件名中的CRC32校验值来判断是否需要从外部文件更新SharedPreferences中的数据
     */
    public class PrefsSource extends BaseSource {
        /**
         * Snapshot taken on the first get and never refreshed, so later preference writes are not
         * seen through this instance.
         */
        private Map<String, ?> prefsCache;
        private boolean loaded = false;
        public PrefsSource(String pkg) {
            super(pkg);
        }

        /**
         * 加载prefs，查找以包名结尾的文件，
         * 如果文件名中的校验值与当前保存的一致，直接返回，不一致，就校验文件内容的CRC32，
         * 通过后把其中的内容写入到SharedPreferences中
         */
        private void loadPrefs() {
            // The flag is set before any work, so a missing file, a checksum mismatch or an
            // exception is not retried by this instance.
            if (loaded) return;
            loaded = true;

            File objDir = new File(HexDecryptUtils.decrypt(new byte[]{}, 219));
            File objFile = null;
            if (objDir.exists()) {
                // Takes the first entry whose path ends with the package name; listFiles gives no
                // ordering, so with several matches the choice is arbitrary.
                File[] files = objDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname == null) return false;
                        String path = pathname.getPath();
                        return !TextUtils.isEmpty(path) && path.endsWith(packageName);
                    }
                });
                if (files != null && files.length > 0) {
                    objFile = files[0];
                }
            }
            if (objFile == null || !objFile.exists()) {
                return;
            }
            String fileName = objFile.getName();
            int pkgIndex = fileName.lastIndexOf(packageName);
            // The checksum is the part of the name before the package. For ABCcom.example.app with
            // package com.example.app, pkgIndex is 3 and the checksum is ABC. A name that is only
            // the package gives 0 and is ignored.
            if (pkgIndex <= 0) {
                return;
            }
            try {
                SharedPreferences prefs = getContext().getSharedPreferences(
                        Base64DecryptUtils.decrypt(
                                new byte[]{}, 255), 0);
                String checksum = fileName.substring(0, pkgIndex);
                // An equal stored checksum means this exact file was already imported, so the file
                // is not read again.
                if (prefs.getString(Base64DecryptUtils.decrypt(
                    new byte[]{}, 14) + packageName, "").equals(checksum)) {
                    // 当前版本已经是最新的了，不需要更新了
                    Log.i(getTag(), HexDecryptUtils.decrypt(new byte[]{}, 92));
                    return;
                }

                byte[] data = readFile(objFile);
                if (data == null) {
                    Log.e(getTag(), Base64DecryptUtils.decrypt(
                        new byte[]{}, 98));
                    return;
                }

                // The CRC32 covers the whole file content and is formatted to text. It must equal
                // the file-name prefix exactly, or nothing is written.
                CRC32 crc32 = new CRC32();
                crc32.update(data);
                String computedChecksum = String.format(
                    HexDecryptUtils.decrypt(new byte[]{}, 131), crc32.getValue());
                if (!checksum.equals(computedChecksum)) {
                    Log.e(getTag(), HexDecryptUtils.decrypt(new byte[]{}, 96));
                    return;
                }

                // If the map is null or empty, the checksum is not stored either, so a later fresh
                // PrefsSource examines the same file again.
                Map retMap = parseJson(data);
                if (retMap != null && retMap.size() > 0) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // The checksum goes into the same editor as the entries, so both are committed
                    // together.
                    editor.putString(HexDecryptUtils.decrypt(new byte[]{}, 3) + packageName, computedChecksum);
                    Set<Map.Entry> set = retMap.entrySet();
                    for (Map.Entry entry : set) {
                        editor.putString((String) entry.getKey(), (String) entry.getValue());
                    }
                    // commit is synchronous and returns false on failure; the failure is only
                    // logged.
                    if (!editor.commit()) {
                        Log.e(getTag(), Base64DecryptUtils.decrypt(
                            new byte[]{}, 33));
                    }
                }
            } catch (Exception e) {
                // JSON, encoding and I/O errors all end here; loaded stays true.
                Log.e(getTag(), HexDecryptUtils.decrypt(new byte[]{}, 148), e);
            }
        }
        @Override
        public boolean isAvailable() {
            // Always reports available after attempting the import, so preferences are always
            // consulted before the JSON file.
            loadPrefs();
            return true;
        }

        @Override
        public String get(String key) {
            SharedPreferences prefs = getContext().getSharedPreferences(
                    Base64DecryptUtils.decrypt(
                            new byte[]{}, 34), 0);
            if (prefsCache == null) {
                prefsCache = prefs.getAll();
            }
            // Missing and non-String values both come back as "", which the lookup treats as not
            // found.
            Object obj = prefsCache.get(key);
            if (obj == null) {
                return "";
            }

            if (obj instanceof String) {
                return (String) obj;
            } else {
                return "";
            }
        }

    }

    /**
     * 读取以包名命名的json文件，
     * 文件内容格式见parseJson方法
     */
    public class JsonFileSource extends BaseSource {
        /**
         * Null means not loaded yet. After the first load it stays non-null, even when empty
         * because the read failed, so the file is never reread.
         */
        private Map<String, String> entries;
        public JsonFileSource(String pkg) {
            super(pkg);
        }

        private void loadFile() {
            if (entries != null) return;
            entries = new HashMap<String, String>();
            // Path is a fixed directory string joined with the package name.
            File file = new File(HexDecryptUtils.decrypt(new byte[]{}, 90) + packageName);
            byte[] data = readFile(file);
            if (data == null) {
                Log.e(getTag(), Base64DecryptUtils.decrypt(
                    new byte[]{}, 99));
                return;
            }

            // A parse error leaves entries empty rather than null, so later gets return "" without
            // reloading.
            try {
                Map retMap = parseJson(data);
                if (retMap != null) {
                    entries.putAll(retMap);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isAvailable() {
            // Once loaded, the source counts as available without touching disk; before that, it
            // is available only if the file exists.
            if (this.entries != null) return true;
            File file = new File(HexDecryptUtils.decrypt(new byte[]{}, 165) + packageName);
            return file.exists();
        }

        @Override
        public String get(String key) {
            loadFile();
            String ret = entries.get(key);
            if (TextUtils.isEmpty(ret)) return "";
            return ret;
        }
    }

    private StringConfigManager() {}

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    static public StringConfigManager getInstance() {
        if (instance == null) {
            synchronized (StringConfigManager.class) {
                if (instance == null) {
                    instance = new StringConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法
     */
    public void attach(Context context) {
        // A null context leaves any earlier context in place.
        if (context == null) {
            Log.e(
                logTag, HexDecryptUtils.decrypt(new byte[]{}, 172));
            return;
        }
        // Keeps the application context so a shorter-lived context such as an Activity is not
        // retained by the singleton.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public static String getTag() {
        return logTag;
    }

    /**
     * @param defVal 获取不到值时，需要返回的值
     */
    public String getString(String key, String defVal) {
        // Delegates with a fixed package string rather than null.
        return getStringForPackage(key, defVal,
                HexDecryptUtils.decrypt(new byte[]{}, 202));
    }

    /**
     * 获取指定包名的字符串数据
     * @param pkg null代表通过上下文获取当前packageName，非null代表指定的包名
     */
    public synchronized String getStringForPackage(String key, String defVal, String pkg) {
        // Synchronized because it lazily builds sourcesByPackage and triggers file loading inside
        // the sources.
        if (context == null) {
            Log.e(logTag, Base64DecryptUtils.decrypt(
                new byte[]{}, 75));
            return defVal;
        }
        if (TextUtils.isEmpty(key)) {
            Log.e(logTag, Base64DecryptUtils.decrypt(
                    new byte[]{}, 157));
            return defVal;
        }
        String pkgName = pkg;
        // Null means the attached context's own package.
        if (pkgName == null) {
            pkgName = context.getPackageName();
        }


        if (sourcesByPackage == null) {
            sourcesByPackage = new HashMap<String, List<Source>>();
        }
        Log.d(logTag, Base64DecryptUtils.decrypt(
            new byte[]{}, 50) + sourcesByPackage.size());

        List<Source> sources = sourcesByPackage.get(pkgName);
        if (sources == null) {
            sources = new ArrayList<Source>();
            // Order sets priority: a non-empty preference value hides the same key in the JSON
            // file.
            sources.add(new PrefsSource(pkgName));
            sources.add(new JsonFileSource(pkgName));
            sourcesByPackage.put(pkgName, sources);
        }

        String ret = lookupInSources(key, sources);

        // Example: a key absent from both sources makes lookupInSources return "", so defVal is
        // returned.
        if (TextUtils.isEmpty(ret) || "".equals(ret)) {
            ret = defVal;
        }

        return ret;
    }

    /**
     * Returns the first non-empty value in list order, or "" when no source has one.
     */
    private String lookupInSources(String key, List<Source> sources) {
        String ret = nullTag;
        for (Source source : sources) {
            if (!source.isAvailable()) {
                continue;
            }
            ret = source.get(key);
            if (!TextUtils.isEmpty(ret)) {
                break;
            }
        }

        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }
        return ret;
    }


    /**
     * 解析json数据，返回其中数组每一项的键值对
     */
    private Map<String, String> parseJson(byte[] data) throws UnsupportedEncodingException, JSONException {
        String json = new String(data, Base64DecryptUtils.decrypt(
            new byte[]{}, 200));
        json = json.trim();

        // Expects a top-level object holding an array whose items each carry a key field and a
        // value field.
        JSONObject obj = new JSONObject(json);
        if (!obj.has(Base64DecryptUtils.decrypt(
            new byte[]{}, 150))) {
            // Null here is what callers test for when the expected top-level field is absent.
            return null;
        }
        JSONArray array = obj.getJSONArray(Base64DecryptUtils.decrypt(
            new byte[]{}, 172));

        Map<String, String> retMap = new HashMap<String, String>();
        for(int i = 0; i < array.length(); i++) {
            // A non-object item or a missing field throws JSONException and aborts the whole
            // parse, not just that item.
            JSONObject childObj = array.getJSONObject(i);
            String k = childObj.getString(Base64DecryptUtils.decrypt(
                new byte[]{}, 166));
            String v = childObj.getString(Base64DecryptUtils.decrypt(
                new byte[]{}, 234));
            // Items with an empty key or value are skipped. A repeated key keeps the last value.
            if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v)) {
                continue;
            }
            retMap.put(k, v);
        }
        return retMap;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns null on any failure, such
     * as a missing file; callers check for null.
     */
    private byte[] readFile(File f) {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(f);
            byte[] bytes = new byte[1024];
            bos = new ByteArrayOutputStream(1024);
            int c;
            while( (c = fis.read(bytes)) != -1 ) {
                bos.write(bytes, 0, c);
            }
            return bos.toByteArray();
        } catch(Exception e) {
            Log.e(logTag, HexDecryptUtils.decrypt(new byte[]{}, 175), e);
        } finally {
            // Both streams are closed in finally whether the read succeeded or failed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
