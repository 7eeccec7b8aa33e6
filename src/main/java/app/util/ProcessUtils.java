/*
 * Finds the current process's name and tells whether it is the app's main process. getProcessName
 * tries three sources in turn: a reflective static call, a read of a decoded file path, and the
 * ActivityManager's running-process list. It stops at the first non-empty answer, and each source
 * returns an empty string on failure. isMainProcess compares the result with the package name.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;

public final class ProcessUtils {
    public static String getProcessNameFromManager(Context context) {
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo>[] aps = new List[]{((ActivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 131))).getRunningAppProcesses()};
        // A null process list gives an empty string, as does a list with no entry whose pid
        // matches this process.
        if (aps[0] == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo it : aps[0]) {
            if (it.pid == pid) {
                return it.processName;
            }
        }
        return "";
    }

    public static String getProcessName(Context context) {
        String processName = getProcessNameByReflection(context);
        // Because of the assignment inside the condition, the file is read only when reflection
        // gave nothing, and the manager is asked only when both gave nothing.
        if (processName.isEmpty() && (processName = getProcessNameFromProc()).isEmpty()) {
            processName = getProcessNameFromManager(context);
        }
        return processName;
    }

    public static String getProcessNameByReflection(Context context) {
        String className = Base64DecryptUtils.decrypt(new byte[]{}, 201);
        Class cls;
        try {
            // Passing false loads the class without running its static initializers.
            cls = Class.forName(className, false, Application.class.getClassLoader());
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
        String methodName = Base64DecryptUtils.decrypt(new byte[]{}, 171);
        try {
            Method method = cls.getDeclaredMethod(methodName);
            method.setAccessible(true);
            // A null receiver calls a static no-argument method; a result that is not a String
            // counts as no answer.
            Object result = method.invoke(null);
            if (result instanceof String) {
                return (String) result;
            }
            return "";
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }

    public static String getProcessNameFromProc() {
        String processName = "";
        String path = Base64DecryptUtils.decrypt(new byte[]{}, 117);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            byte[] buffer = new byte[256];
            int count = 0;
            // read up to the first zero byte or 256 bytes
            while (true) {
                int read = fis.read();
                // A read of -1 at end of stream or 0 ends the loop; the count check keeps writes
                // inside the 256-byte buffer.
                if (read <= 0 || count >= 256) {
                    break;
                }
                buffer[count] = (byte) read;
                ++count;
            }
            if (count > 0) {
                processName = new String(buffer, 0, count, Base64DecryptUtils.decrypt(new byte[]{}, 169));
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        } finally {
            try {
                // If the stream never opened, fis is null here and the resulting exception is
                // caught below.
                fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String proName = getProcessName(context);
        // True only when the found name is non-empty and equals the package name.
        return packageName.equals(proName) && proName.length() > 0;
    }
}
