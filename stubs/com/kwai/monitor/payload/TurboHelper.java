// Stand-in for the Kuaishou monitor SDK's TurboHelper (channel payload reader), which no registry serves:
// the APK carries no channel of that SDK, so it reads none.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return "";
    }
}
