package com.vivo.unionsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.view.WindowManager;

import com.vivo.unionsdk.client2.SdkManager;

/** Small helpers of the SDK: the device and app checks, versions, number parsing. */
public class Helpers {
    /** Whether this phone is the SDK maker's own; that is known by a name the code never shows, so here no phone is. */
    public static boolean isVivoMobile() {
        return false;
    }

    /** Whether the SDK runs in a game (not in the service app itself). */
    public static boolean isThirdApp() {
        return true;
    }

    /** Whether the running client came from a downloaded plugin rather than this APK. */
    public static boolean isDynamicEnv() {
        return SdkManager.getInstance().getClassLoader() != Helpers.class.getClassLoader();
    }

    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo pi = packageInfo(context, packageName);
        return pi == null ? -1 : pi.versionCode;
    }

    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo pi = packageInfo(context, packageName);
        return pi == null ? "" : pi.versionName;
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatPackageVersion(Context context) {
        return getAppVersionName(context, context.getPackageName()) + "_" + getAppVersionCode(context, context.getPackageName());
    }

    public static boolean stringToBoolean(String s, boolean def) {
        if (s == null) return def;
        if ("true".equalsIgnoreCase(s)) return true;
        if ("false".equalsIgnoreCase(s)) return false;
        return def;
    }

    public static int stringToInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static String getCurrentProcessNameNew(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) return Application.getProcessName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == Process.myPid()) return p.processName;
            }
        }
        return context.getPackageName();
    }

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void openByBrowser(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LOG.e("Helpers", "no browser for " + url);
        }
    }

    /** SHA-256 (hex) of the signing certificate of the APK at the path; null when it can't be read. */
    public static String getSignatureSha256(String apkPath) {
        try {
            Context c = com.vivo.unionsdk.dynamic.client.internal.InternalClientProvider.getClient();
            PackageInfo pi = c == null ? null : c.getPackageManager().getPackageArchiveInfo(apkPath, android.content.pm.PackageManager.GET_SIGNATURES);
            if (pi == null || pi.signatures == null || pi.signatures.length == 0) return null;
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(pi.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }
}
