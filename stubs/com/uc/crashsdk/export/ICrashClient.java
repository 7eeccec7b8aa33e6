// Stand-in for the vendor crash SDK's client interface (com.uc.crashsdk.export.ICrashClient), which no
// registry serves: the callbacks the crash SDK makes to the app.
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onAddCrashStats(String processName, int key, int count);

    void onClientProcessLogGenerated(String processName, File file, String logType);

    void onCrashRestarting(boolean isJava);

    File onBeforeUploadLog(File file);

    void onLogGenerated(File file, String logType);

    String onGetCallbackInfo(String category, boolean isAnr);
}
