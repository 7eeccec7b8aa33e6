// Stand-in for ByteDance's channel SDK class HumeSDK (reads a channel from the APK), which no registry serves:
// the APK carries no channel of that SDK, so it reads none.
package com.bytedance.applog.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
