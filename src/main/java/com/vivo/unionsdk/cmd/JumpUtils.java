/*
 * Starts activities for the SDK's jumps in one of three ways: by class name in the calling app's
 * own package, by another package's launcher intent, or by a URL view intent. Each path checks its
 * input, then shares start(). That method adds the caller package and every param as string extras
 * and turns a failed start into false. The jump-type overload opens nothing and always returns
 * false.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

/** Opens the service app's (or the SDK's own) pages with the call's params as extras. */
public class JumpUtils {
    private static final String TAG = "JumpUtils";

    public static boolean jumpToClientActivity(Activity activity, String className, String callerPackage, Map<String, String> params) {
        if (activity == null || TextUtils.isEmpty(className)) {
            LOG.w(TAG, "no page to open: class name is empty");
            return false;
        }
        Intent intent = new Intent();
        // The component uses the calling activity's package, so the class must belong to this app.
        intent.setComponent(new ComponentName(activity.getPackageName(), className));
        return start(activity, intent, callerPackage, params);
    }

    public static boolean jumpToGameCenter(Activity activity, String packageName, String callerPackage, Map<String, String> params) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            LOG.w(TAG, "no app to open: package is empty");
            return false;
        }
        // This is null when the package is not installed or has no launcher page; in that case
        // false is returned without starting anything.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && start(activity, intent, callerPackage, params);
    }

    public static boolean jumpTo(Activity activity, String url, String callerPackage, Map<String, String> params) {
        if (activity == null || TextUtils.isEmpty(url)) return false;
        return start(activity, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)), callerPackage, params);
    }

    public static boolean jumpTo(Activity activity, int jumpType, String callerPackage, Map<String, String> params) {
        LOG.w(TAG, "jump " + jumpType + " needs the service app's page, which is not named here");
        return false;
    }

    private static boolean start(Activity activity, Intent intent, String callerPackage, Map<String, String> params) {
        // callerPackage is put first, so a param with the key callerPackage replaces it.
        intent.putExtra("callerPackage", callerPackage);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        }
        // startActivity can throw, for example when no activity matches the intent; the error is
        // logged and reported as false.
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LOG.e(TAG, "cannot open " + intent, e);
            return false;
        }
    }
}
