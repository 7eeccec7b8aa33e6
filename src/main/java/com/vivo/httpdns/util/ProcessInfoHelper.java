/*
 * Resolves and caches, per instance, the app's package name, the current process id and the
 * current process name. From these it derives whether this is the main process and a suffix naming
 * a secondary process. The process name comes from three sources tried in order, stopping at the
 * first non-empty result: the API 28 Application.getProcessName call, a reflective static call,
 * then a scan of ActivityManager's running processes. The name caches are filled only by non-empty
 * results, so an empty lookup is retried on the next call.
 */
package com.vivo.httpdns.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.log.HttpDnsLogger;

import java.lang.reflect.Method;
import java.util.List;

public final class ProcessInfoHelper {

    private static final String NO_NAME = null;
    /**
     * Serializes the process-name lookup. The emptiness check before it is unsynchronized, so
     * threads that all saw an empty name may each run the lookup once more.
     */
    private final Object lock = new Object();

    private final Context context;

    private String packageName = "";
    private String processName = "";
    private int pid = 0;

    public ProcessInfoHelper(Context context) {
        this.context = context;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            String name = context.getPackageName();
            if (!TextUtils.isEmpty(name)) {
                packageName = name;
            }
        }
        return packageName;
    }

    public int getPid() {
        // Cached after the first call, since Process.myPid does not change for the life of the
        // process.
        if (pid <= 0) {
            pid = android.os.Process.myPid();
        }
        return pid;
    }

    public String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            synchronized (lock) {
                //inner lock
                String newName = getProcessNameFromApi28();
                if (TextUtils.isEmpty(newName)) {
                    newName = getProcessNameFromReflection();
                }
                if (TextUtils.isEmpty(newName)) {
                    newName = getProcessNameFromActivityManager(context);
                }

                // If all three sources fail, processName stays "", this call returns "", and the
                // next call tries again.
                if (!TextUtils.isEmpty(newName)) {
                    processName = newName;
                }
            }
        }
        return processName;
    }

    /**
     * Returns false while the process name is still unresolved, because "" differs from any
     * non-empty package name.
     */
    public boolean isMainProcess() {
        return getPackageName().equals(getProcessName());
    }

    /**
     * Uses one decoded tail when the suffix is empty, which includes the main process; otherwise
     * the suffix is wrapped between two other decoded strings.
     */
    public String appendProcessSuffix(String src) {
        String suffix = getProcessSuffix();
        if (TextUtils.isEmpty(suffix)) {
            return src + Base64DecryptUtils.decrypt(new byte[]{}, 184);
        }
        return src + Base64DecryptUtils.decrypt(new byte[]{}, 88) +
                suffix + HexDecryptUtils.decrypt(new byte[]{}, 44);
    }

    /**
     * The main process gives "". Otherwise the result is the text after the first decoded
     * separator; a match at index 7 returns everything from index 8 on. When the separator is
     * absent (-1) or sits at index 0, the whole process name is returned.
     */
    public String getProcessSuffix() {
        String pkgName = getPackageName();
        String procName = getProcessName();
        if (pkgName.equals(procName)) {
            return "";
        }
        int index = procName.indexOf(Base64DecryptUtils.decrypt(new byte[]{}, 154));
        if (index > 0) {
            return procName.substring(index + 1);
        }
        return procName;
    }

    /**
     * The last resort: finds this process's pid among getRunningAppProcesses. Returns "" when the
     * service, the list or a match is missing, or when anything throws; a thrown error is logged
     * if logging is enabled.
     */
    private static String getProcessNameFromActivityManager(Context application) {

        if (application == null) {
            return "";
        }

        try {
            int pid = android.os.Process.myPid();

            ActivityManager manager = (ActivityManager) application.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 170));
            if (manager == null) {
                return "";
            }

            List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
            if (processList == null) {
                return "";
            }

            String ret = "";
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                if (process.pid == pid) {
                    ret = process.processName;
                    break;
                }
            }
            if (TextUtils.isEmpty(ret)) {
                return "";
            }

            return ret;
        } catch (Throwable e) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 241), HexDecryptUtils.decrypt(new byte[]{}, 3), e);
            }
        }
        return "";
    }

    private static String getProcessNameFromApi28() {
        // api < 28, 直接返回空
        if (Build.VERSION.SDK_INT < 28) {
            return "";
        }
        try {
            // Application.getProcessName exists only from API 28 on, hence the SDK check first;
            // exceptions are logged and give "".
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        } catch (Throwable t) {
            if (HttpDnsLogger.logEnabled) {
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 217), Base64DecryptUtils.decrypt(new byte[]{}, 14), t);
            }
        }
        return "";
    }

    private static String getProcessNameFromReflection() {
        Class<?> applicationCls;
        Method method;
        Throwable cause = null;
        try {
            String appCls = HexDecryptUtils.decrypt(new byte[]{}, 182);
            // Loads the class named by the decoded string through Application's class loader with
            // initialize=false. Its declared no-argument method is then invoked with a null
            // receiver, so that method must be static.
            applicationCls = Class.forName(appCls, false, Application.class.getClassLoader());
            String methodName = Base64DecryptUtils.decrypt(new byte[]{}, 59);
            method = applicationCls.getDeclaredMethod(methodName);
            method.setAccessible(true);
            Object object = method.invoke(null);
            // A non-String or empty result returns "" without logging; only a thrown exception
            // reaches the log below.
            if (object instanceof String) {
                String targetName = (String) object;
                if (!TextUtils.isEmpty(targetName)) {
                    return targetName;
                }
            }
            return "";
        } catch (Throwable t) {
            cause = t;
        }
        if (HttpDnsLogger.logEnabled) {
            HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 122), Base64DecryptUtils.decrypt(new byte[]{}, 153), cause);
        }
        return "";
    }
}
