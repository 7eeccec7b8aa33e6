package sdklog.output;

import android.util.Log;

/** Log output of the ad SDK's device checks. */
public final class AdListener {
    private AdListener() {
    }

    public static void print(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
