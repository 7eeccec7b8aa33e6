/*
 * Static helpers for the host activity: reading integer feature flags, checking the network,
 * sleeping, and shutting the app down. A flag check runs from isFlagNEnabled to hasConfigFlag to
 * getConfigInt, which uses the SDK's remote config when there is one and otherwise parses text
 * read from an XML file by readConfigValue into AdOptions. finishAndKill runs the listener first
 * and then killAppProcesses, which ends the process instead of returning.
 */
package app.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.promo.banner.AdOptions;
import app.init.AppSdk;
import app.util.AppLogger;
import app.callback2.OnFinishListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppUtils {

    private static final String logTag = null;

    /**
     * The listener is called first because nothing after killAppProcesses gets to run.
     */
    public static void finishAndKill(Activity act, OnFinishListener listener) {
        if (listener != null)
            listener.onFinish();
        killAppProcesses(act);
    }

    public static boolean isFlag1Enabled() {
        boolean res = hasConfigFlag(HexDecryptUtils.decrypt(new byte[]{}, 42));
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 98), HexDecryptUtils.decrypt(new byte[]{}, 74) + res);
        return res;
    }


    public static boolean isNetworkAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager)
                activity.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 227));
        // getActiveNetworkInfo gives null when there is no default network, and that case returns
        // false.
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return activeNetwork.isAvailable();
        } else {
            return false;
        }
    }

    private static boolean hasConfigFlag(String flagName) {
        int res = getConfigInt(flagName);
        // Only 0 counts as disabled. A value of 1 gives true, 0 gives false, and a missing or
        // unparsable value comes back as -1, which also gives true.
        return res != 0;
    }

    /**
     * 设置退出页面时杀掉进程,避免存留任务栈
     */
    public static void killAppProcesses(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 86));
        // Reading AppTask needs API 21, so older releases go straight to the process loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> list = manager.getAppTasks();
            if (list != null) {
                for (ActivityManager.AppTask task : list) {
                    AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 210), Base64DecryptUtils.decrypt(new byte[]{}, 182) + task.getTaskInfo());
                    // finishAndRemoveTask ends the task's activities and also removes the task
                    // from the recents list.
                    task.finishAndRemoveTask();
                }
            }
        }

        List<ActivityManager.RunningAppProcessInfo> killList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : killList) {

            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 10), Base64DecryptUtils.decrypt(new byte[]{}, 87) + appProcess.processName);
            // The current process is skipped here so it can finish the activity below; it is
            // killed last.
            if (appProcess.pid != Process.myPid()) {
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 227), HexDecryptUtils.decrypt(new byte[]{}, 110) + appProcess.processName);
                Process.killProcess(appProcess.pid);
            }
        }

        // 退出页面
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // 先注销进程，再强制退出整个app
        Process.killProcess(Process.myPid());
        // System.exit(0) follows killProcess on the own pid as a second shutdown step.
        System.exit(0);

    }

    public static boolean isFlag2Enabled() {
        boolean res = hasConfigFlag(HexDecryptUtils.decrypt(new byte[]{}, 212));
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 51), HexDecryptUtils.decrypt(new byte[]{}, 206) + res);
        return res;
    }

    private static String readConfigValue(String flagName) {
        // The file sits directly in the app's private files directory, and its name is decrypted
        // at runtime.
        String fileName = AppSdk.getSdk().getContext().getFilesDir().getAbsolutePath()
                + File.separator + HexDecryptUtils.decrypt(new byte[]{}, 130);
        File file = new File(fileName);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // entity references are not expanded
        factory.setExpandEntityReferences(false);
        String flag = null;
        // Any failure, such as a missing file or malformed XML, is caught and ignored, leaving
        // flag null.
        try {
            FileInputStream fis = new FileInputStream(file);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(fis);
            Element root = doc.getDocumentElement();
            NodeList list = root.getElementsByTagName(flagName);
            // Only the first element with this tag is read, and any later duplicates are ignored.
            Element element = (Element) list.item(0);
            if (element != null) {
                flag = element.getTextContent();
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public static int getConfigInt(String flagName) {
        // The remote config wins, and the local file is read only when getRemoteConfig returns
        // null.
        AdOptions xml = AppSdk.getSdk().getRemoteConfig();
        if (xml == null) {
            // The whole config text is kept as the content of one element in the local file, and
            // AdOptions then parses it.
            String content = readConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 140));
            if (content != null && content.length() > 0) {
                xml = AdOptions.parse(content);
            }
        }
        if (xml != null) {
            String ret = xml.getValue(flagName, "");
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 47), HexDecryptUtils.decrypt(new byte[]{}, 234) + flagName + HexDecryptUtils.decrypt(new byte[]{}, 35) + ret);
            if (TextUtils.isEmpty(ret)) {
                return -1;
            } else {
                try {
                    // Text that is not a number, such as "abc", throws here, is caught, and falls
                    // through to -1.
                    int value = Integer.parseInt(ret);
                    return value;
                } catch (Exception e) {
                }
            }
        }
        return -1;
    }

    public static boolean isFlag3Enabled() {
        boolean res = hasConfigFlag(Base64DecryptUtils.decrypt(new byte[]{}, 224));
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 177), HexDecryptUtils.decrypt(new byte[]{}, 169) + res);
        return res;
    }

    /**
     * sleep等待,单位ms
     */
    public static void sleepQuietly(int ms) {
        // On interruption the trace is printed and the method returns early, possibly before the
        // full ms has passed.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static boolean isFlag4Enabled() {
        boolean res = hasConfigFlag(HexDecryptUtils.decrypt(new byte[]{}, 174));
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 96), HexDecryptUtils.decrypt(new byte[]{}, 219) + res);
        return res;
    }
}
