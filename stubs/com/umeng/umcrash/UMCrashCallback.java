// Stand-in for the vendor crash SDK's callback (com.umeng.umcrash.UMCrashCallback): extra text for a crash report.
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
