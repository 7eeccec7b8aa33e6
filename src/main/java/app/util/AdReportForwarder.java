/*
 * Passes its arguments unchanged to AdEventReporter.reportX2Data, which may add an entry to the
 * given map.
 */
package app.util;

import android.content.Context;

import java.util.HashMap;

public class AdReportForwarder {
    public static void forwardX2Data(Context context, String str, HashMap<String, String> hashMap) {
        AdEventReporter.reportX2Data(context, str, hashMap);
    }
}
