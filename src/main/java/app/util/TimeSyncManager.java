/*
 * Keeps a clock corrected by a time server. syncServerTime runs on TaskExecutor and asks each host
 * in serverHosts in order. On the first success it stores the wall-clock time plus the server
 * offset, together with the elapsed-realtime reading taken then. getCurrentDate adds the time
 * elapsed since that reading to the stored base, or uses the device clock before any sync.
 */
package app.util;

import android.os.SystemClock;

import app.task.TaskExecutor;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.SntpClient;

import java.util.Date;

public class TimeSyncManager {
    public static String TAG = "DNTimeUtils";
    public static TimeSyncManager instance;
    public long bootElapsedMs;
    /**
     * The array starts empty, so syncServerTime contacts no host until it is filled.
     */
    public String[] serverHosts = {};
    public boolean synced = false;
    public long serverTimeBase;

    public static TimeSyncManager getInstance() {
        if (instance == null) {
            instance = new TimeSyncManager();
        }
        return instance;
    }

    public void syncServerTime() {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                SntpClient client = new SntpClient();
                for (String server : serverHosts) {
                    if (client.requestTime(server, 30000)) {
                        // This value is computed only for the log line below, which shows it in
                        // seconds.
                        long now = (client.getCurrentTime() + SystemClock.elapsedRealtime()) - client.getElapsedRealtime();
                        AppLogger.logDebug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 124) + (now / 1000));
                        bootElapsedMs = SystemClock.elapsedRealtime();
                        serverTimeBase = System.currentTimeMillis() + client.getOffset();
                        synced = true;
                        // The loop stops at the first host that answers; if none does, every field
                        // keeps its earlier value.
                        return;
                    }
                }
            }
        });
    }

    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public Date getCurrentDate() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Zero means no sync has succeeded yet; the two elapsed-realtime readings nearly cancel,
        // leaving about the device wall clock.
        if (bootElapsedMs == 0) {
            return new Date((System.currentTimeMillis() - SystemClock.elapsedRealtime()) + elapsedRealtime);
        }
        // For example, a sync at elapsed 10000 with base 1000000 gives 1005000 once elapsed
        // reaches 15000.
        return new Date((elapsedRealtime - bootElapsedMs) + serverTimeBase);
    }
}
