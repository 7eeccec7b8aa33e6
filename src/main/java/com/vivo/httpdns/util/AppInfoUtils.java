/*
 * Reads facts about the host application from PackageManager and caches them in static fields: its
 * package name, manifest meta-data, version code and version name. Failed lookups are logged only
 * when HttpDnsLogger.logEnabled is set, and return null or a fallback string instead of throwing.
 * A second group of helpers turns a package name into a reporting form. The app's own name or an
 * empty name becomes empty, and other names are cut down by trimToLastSegments to at most their
 * last three segments.
 */
package com.vivo.httpdns.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.log.HttpDnsLogger;

public class AppInfoUtils {

    public static final String DEFAULT_TAG = null;
    private static final String NO_VALUE = null;
    private static String versionCode;
    private static String packageName;

    private static String versionName;
    private static Bundle metaData;

    /**
     * Caches the first non-empty name from the context. While the cache is still empty the context
     * must be non-null; once the cache is filled, the argument is ignored.
     */
    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * 获取ApplicationInfo
     *
     * @param context Context对象
     * @return ApplicationInfo
     */
    @Nullable
    public static ApplicationInfo getApplicationInfo(Context context) {
        String pkgName = context.getPackageName();
        ApplicationInfo appInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is needed here, because without that flag the returned
                // ApplicationInfo has no metaData bundle and getMetaData would always see null.
                appInfo = packageManager.getApplicationInfo(pkgName,
                        PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 31),
                        HexDecryptUtils.decrypt(new byte[]{}, 108), e);
            }
        }
        // Null when PackageManager is unavailable or the lookup throws NameNotFoundException.
        return appInfo;
    }

    /**
     * 获取meta data
     *
     * @param context Context对象
     * @return meta data
     */
    @Nullable
    public static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        // Only a non-null bundle sticks in the cache. If the lookup fails or the app declares no
        // meta-data, metaData stays null and the next call queries PackageManager again.
        if (metaData == null) {
            ApplicationInfo appInfo = getApplicationInfo(context);
            metaData = appInfo != null ? appInfo.metaData : null;
        }
        return metaData;
    }

    /**
     * 获取应用程序PackageInfo
     *
     * @param context Context对象
     * @return PackageInfo
     */
    @Nullable
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Flags 0 requests only the basic PackageInfo, which already carries versionCode
                // and versionName.
                info = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 234),
                        HexDecryptUtils.decrypt(new byte[]{}, 247), e);
            }
        }
        return info;
    }

    /**
     * 获取应用程序版本号
     *
     * @param context Context对象
     * @return 应用程序版本号
     */
    public static String getVersionCode(Context context) {
        // A null context gets a decoded fallback, and the cache is left untouched.
        if (context == null) {
            return Base64DecryptUtils.decrypt(new byte[]{}, 150);
        }
        if (versionCode == null) {
            PackageInfo info = getPackageInfo(context);
            // A failed lookup is cached as "-1", so later calls return "-1" without retrying; a
            // versionCode of 42 is stored as "42".
            versionCode = String.valueOf(info != null ? info.versionCode : -1);
        }
        return versionCode;
    }

    /**
     * 获取应用程序版本名称
     *
     * @param context Context对象
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        // As with the version code, a null context returns a decoded fallback and does not fill
        // the cache.
        if (context == null) {
            return HexDecryptUtils.decrypt(new byte[]{}, 60);
        }
        if (versionName != null) {
            return versionName;
        }
        String simpleVerName;
        PackageInfo info = getPackageInfo(context);
        if (info != null && !TextUtils.isEmpty(info.versionName)) {
            simpleVerName = info.versionName;
        } else {
            simpleVerName = HexDecryptUtils.decrypt(new byte[]{}, 170);
        }
        // The decoded fallback is cached just like a real name, so a lookup that fails once is not
        // retried.
        versionName = simpleVerName;
        return simpleVerName;
    }


    /**
     * 拆分后截取末尾的若干段：不超过三段时取最后一段，否则从第三段起拼接，
     * 不少于六段时只取后三段。
     *
     * @param pkgName 包名
     * @return 截取后的字符串
     */
    private static String trimToLastSegments(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }
        String region = HexDecryptUtils.decrypt(new byte[]{}, 108);
        // String.split takes a regular expression and drops trailing empty strings, so the segment
        // count below stops at the last non-empty segment.
        String[] split = pkgName.split(region);
        int specialLen = 6;
        int startIndex = 2;// strart seg
        int endIndex = 3;// end seg
        int origSegLength = split.length;
        // Reached only when pkgName consists entirely of separator matches, since split then
        // returns an empty array; the input comes back unchanged.
        if (origSegLength <= 0) {
            return pkgName;
        }
        // One to three segments yield only the last one; with segments a, b, c the result is c,
        // and with a single segment it is the whole name.
        if (origSegLength <= endIndex) {
            return split[origSegLength - 1];// 仅有一段，取全部，三段则取最后一段
        }
        // Worked counts: 4 segments keep indexes 2 to 3, 5 keep 2 to 4, 6 move the start to 3 and
        // keep 3 to 5, and 8 keep 5 to 7, so at most three segments survive.
        if (origSegLength >= specialLen) { // 段数不少于6时只取后三段
            startIndex = origSegLength - 3;
        }
        String result = "";
        // The kept segments are rejoined with a decoded separator; since at most three are joined,
        // the repeated string concatenation stays cheap.
        for (int i = startIndex; i < origSegLength; i++) {
            result += split[i];
            if (i != origSegLength - 1) {
                // 不是最后一段时添加分隔符
                result += HexDecryptUtils.decrypt(new byte[]{}, 58);
            }
        }
        return result;
    }



    /**
     * 包名转换 非自身不能传包名，上报设为“”
     *
     * @param pkgName 包名
     * @return 转好的包名
     */
    public static String resolvePackageName(Context context, String pkgName) {
        // Without a context the own-package check cannot be made, so every name, the app's own
        // included, is trimmed; an empty name still gives "" from trimToLastSegments.
        if (context == null) {
            return trimToLastSegments(pkgName);
        }
        // With a context, the app's own package gives "", while a foreign name with five segments
        // gives its last three.
        if (TextUtils.isEmpty(pkgName) || context.getPackageName().equals(pkgName)) {// 包名自身不上报
            return "";
        } else {// 包名只上报末尾的组件
            return trimToLastSegments(pkgName);
        }
    }

    /**
     * Falls back to the context's own package name when origVal is null or empty; the context is
     * only dereferenced in that case.
     */
    public static String getPackageOrDefault(Context context, String origVal) {
        if (TextUtils.isEmpty(origVal)) {// 为空时使用自身包名
            return context.getPackageName();
        }
        return origVal;
    }


    /**
     * Blanks the name when it is empty or the app's own package, then replaces every match of a
     * decoded regular expression with a decoded replacement. Because blanking comes first, a null
     * pkgName never reaches replaceAll, and the context is only read when the name is non-empty.
     */
    public static String sanitizeName(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName) || pkgName.equals(context.getPackageName())) {
            pkgName = "";
        }
        return pkgName.replaceAll(Base64DecryptUtils.decrypt(new byte[]{}, 181), HexDecryptUtils.decrypt(new byte[]{}, 68));
    }
}
