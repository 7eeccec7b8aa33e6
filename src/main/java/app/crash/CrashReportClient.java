/*
 * Implements the crash SDK's client callbacks. Most of them only log through AppLogger;
 * onLogGenerated also reports the log type through AnalyticsTracker. onGetCallbackInfo builds
 * extra report text from three private static fields of a class found by reflection: a string
 * list, a UMCrashCallback and a Context. It chooses by category between a JSON document built from
 * the list, the string returned by a static method given the Context, or the callback's text
 * checked against 256 bytes. Any other category, or any reflection failure, yields null.
 */
package app.crash;

import android.content.Context;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.uc.crashsdk.export.ICrashClient;
import com.umeng.umcrash.UMCrashCallback;
import com.umeng.umcrash.UMCrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.util.AppLogger;
import app.analytics2.AnalyticsTracker;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashReportClient implements ICrashClient {
    @Override
    public void onAddCrashStats(String processName, int key, int count) {
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 244), HexDecryptUtils.decrypt(new byte[]{}, 134) + processName + Base64DecryptUtils.decrypt(new byte[]{}, 244) + key + Base64DecryptUtils.decrypt(new byte[]{}, 166) + count);
    }

    @Override
    public void onClientProcessLogGenerated(String processName, File file, String logType) {
    }

    @Override
    public void onCrashRestarting(boolean isJava) {
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 168), HexDecryptUtils.decrypt(new byte[]{}, 75) + isJava);
    }

    @Override
    public File onBeforeUploadLog(File file) {
        // The same File object is handed back to the SDK.
        return file;
    }

    @Override
    public void onLogGenerated(File file, String logType) {
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 88), Base64DecryptUtils.decrypt(new byte[]{}, 142) + logType + HexDecryptUtils.decrypt(new byte[]{}, 63) + file.toString());
        AnalyticsTracker.reportToServer(logType);
    }

    @Override
    public String onGetCallbackInfo(String category, boolean isAnr) {
        // infoList is declared outside the try so the JSON-building step after it can still read
        // the list.
        ArrayList infoList = null;
        try {
            // Reads the crash SDK's private static state via reflection
            Class crashClass = Class.forName(Base64DecryptUtils.decrypt(new byte[]{}, 146));
            Field declaredField = crashClass.getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 113));
            declaredField.setAccessible(true);
            // The fields are static, so each is read with a null receiver.
            infoList = (ArrayList) declaredField.get((Object) null);
            declaredField = crashClass.getDeclaredField(Base64DecryptUtils.decrypt(new byte[]{}, 232));
            declaredField.setAccessible(true);
            UMCrashCallback callback = (UMCrashCallback) declaredField.get((Object) null);
            declaredField = crashClass.getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 118));
            declaredField.setAccessible(true);
            Context context = (Context) declaredField.get((Object) null);
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 207), Base64DecryptUtils.decrypt(new byte[]{}, 111) + infoList.size() + HexDecryptUtils.decrypt(new byte[]{}, 231) + callback + HexDecryptUtils.decrypt(new byte[]{}, 0) + context);
            // When category matches the first string, every inner branch is skipped and control
            // falls out of this try to the JSON code below. The second match returns the reflected
            // method's string, and the third returns the callback text.
            if (!Base64DecryptUtils.decrypt(new byte[]{}, 147).equals(category)) {
                if (HexDecryptUtils.decrypt(new byte[]{}, 159).equals(category)) {
                    Method declaredMethod = crashClass.getDeclaredMethod(HexDecryptUtils.decrypt(new byte[]{}, 114), new Class[]{Context.class});
                    declaredMethod.setAccessible(true);
                    String info = (String) declaredMethod.invoke((Object) null, new Object[]{context});
                    AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 94), HexDecryptUtils.decrypt(new byte[]{}, 143) + info);
                    return info;
                } else if (!HexDecryptUtils.decrypt(new byte[]{}, 27).equals(category)) {
                    return null;
                } else {
                    // A missing callback, or one that returns null, gives null for this category.
                    if (callback == null) {
                        return null;
                    }
                    String callbackInfo = callback.onCallback();
                    if (callbackInfo == null) {
                        return null;
                    }
                    // Size is measured on the trimmed text in the default charset, but the
                    // untrimmed text is what gets returned when it fits. For example, 200 bytes
                    // returns the text as is, while 300 bytes goes to UMCrashUtils.splitByByte
                    // with limit 256.
                    byte[] bytes = callbackInfo.trim().getBytes();
                    return (bytes == null || bytes.length <= 256) ? callbackInfo : UMCrashUtils.splitByByte(callbackInfo, 256);
                }
            }
        } catch (Throwable e) {
            // A missing class, field or method, a failed cast or an exception thrown inside the
            // invoked method all end here and return null.
            e.printStackTrace();
            AppLogger.logError(HexDecryptUtils.decrypt(new byte[]{}, 76), HexDecryptUtils.decrypt(new byte[]{}, 222) + e);
            return null;
        }
        String result;
        try {
            // A missing or empty list returns null rather than a document with an empty array.
            if (infoList == null || infoList.size() <= 0) {
                return null;
            }
            JSONObject root = new JSONObject();
            // The root gets the integer 0 and a fixed string under two keys, and later the item
            // array under a third key.
            root.put(Base64DecryptUtils.decrypt(new byte[]{}, 4), 0);
            root.put(Base64DecryptUtils.decrypt(new byte[]{}, 132), HexDecryptUtils.decrypt(new byte[]{}, 69));
            JSONArray items = new JSONArray();
            for (int i = 0; i < infoList.size(); i++) {
                String line = (String) infoList.get(i);
                // Null entries are skipped, so the array can be shorter than the list.
                if (line != null) {
                    JSONObject item = new JSONObject();
                    item.put(Base64DecryptUtils.decrypt(new byte[]{}, 137), line);
                    items.put(item);
                }
            }
            root.put(HexDecryptUtils.decrypt(new byte[]{}, 123), items);
            result = root.toString();
        } catch (Throwable e) {
            // Any JSON failure returns null.
            return null;
        }
        try {
            // The finished string is returned even if logging it throws.
            Log.i(HexDecryptUtils.decrypt(new byte[]{}, 226), Base64DecryptUtils.decrypt(new byte[]{}, 167) + result);
            return result;
        } catch (Throwable e) {
            return result;
        }
    }
}
