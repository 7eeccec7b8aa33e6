/*
 * After a 500 ms delay, asks the system ActivityManager to move the first running task to the
 * front. If UnifiedAdAdapter.isBackGoud is set, it moves that task again; otherwise it schedules
 * the same check again, up to a retry limit held in the static retryCount.
 */
package app.ad.view.scan;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ads.adapter.UnifiedAdAdapter;

import java.util.List;

import app.init.AppSdk;
import app.sdk.core.common.util.Logger;
import app.util.ThreadUtils2;

public class TaskFrontHelper {

    /**
     * 用于记录重试次数
     */
    public static int retryCount = 0;

    /**
     * 延迟500ms将当前任务移到前台，未处于后台状态时每100ms重试，最多10次
     */
    public static void bringAppToFront() {
        retryCount = 0;
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                android.app.ActivityManager am = (android.app.ActivityManager)
                        AppSdk.getSdk().getTopActivity().
                                getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 0xbc));
                // Index 0 is assumed to exist; an empty list would make get(0) throw
                // IndexOutOfBoundsException.
                List<android.app.ActivityManager.RunningTaskInfo> appList = am.getRunningTasks(10);
                am.moveTaskToFront(appList.get(0).id, 0);

                if (UnifiedAdAdapter.isBackGoud) {
                    am.moveTaskToFront(appList.get(0).id, 0);
                    Logger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 0x73),
                            Base64DecryptUtils.decrypt(new byte[]{}, 0xf0));
                } else {
                    if (getRetryCount() < 10) {
                        // Reposts this same Runnable. With the limit of 10, the last check runs
                        // about 500 + 10 × 100 = 1500 ms after the call.
                        ThreadUtils2.postDelayed(this, 100);
                        Logger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 0x9a),
                                HexDecryptUtils.decrypt(new byte[]{}, 0xd3));
                        incrementRetryCount();
                    }
                }
            }
        }, 500);
    }

    /**
     * 递增重试次数
     */
    public static int incrementRetryCount() {
        // Post-increment returns the count from before the increment; the caller ignores the
        // value.
        return retryCount++;
    }

    /**
     * 获取当前重试次数
     */
    public static int getRetryCount() {
        return retryCount;
    }
}
