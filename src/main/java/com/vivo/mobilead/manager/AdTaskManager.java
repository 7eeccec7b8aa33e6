/*
 * retryOnNetworkConnected does nothing until onNetworkConnected has set the flag. After that, each
 * call queues one worker task that walks every stored record and requests its URL. A 2xx answer
 * deletes the record; any other outcome raises its level by one and writes it back.
 */
package com.vivo.mobilead.manager;

import com.vivo.mobilead.database.AdDatabaseManager;
import com.vivo.mobilead.database.AdRecord;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadUtils2;

import java.net.HttpURLConnection;
import java.net.URL;

/** The ad SDK's task core, as far as this build reaches it: report URLs kept in the ad database are sent again once the network is up. */
public class AdTaskManager {
    private static final AdTaskManager INSTANCE = new AdTaskManager();
    /**
     * Volatile so a flag set on one thread is seen by the thread that calls retry.
     */
    private volatile boolean networkConnected;

    public static AdTaskManager getInstance() {
        return INSTANCE;
    }

    /** Puts the value in place of the key in a report URL. */
    public static String replaceParam(String url, String key, String value) {
        // An empty key is left out because String.replace with an empty target inserts the value
        // between every character: "ab" with key "" and value "x" would become "xaxbx". When url
        // and key pass these checks, value must not be null, or replace throws.
        return url == null || key == null || key.isEmpty() ? url : url.replace(key, value);
    }

    public void onNetworkConnected() {
        networkConnected = true;
    }

    public void retryOnNetworkConnected() {
        if (!networkConnected) {
            return;
        }
        ThreadUtils2.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                AdDatabaseManager db = AdDatabaseManager.getInstance();
                // A record that keeps failing stays in the database, and its level rises by one on
                // each pass: 0, then 1, then 2.
                for (AdRecord record : db.queryRecords()) {
                    if (send(record.getUrl())) {
                        db.deleteRecord(record);
                    } else {
                        record.setLevel(record.getLevel() + 1);
                        db.updateRecord(record);
                    }
                }
            }
        });
    }

    private static boolean send(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10 seconds, so one unreachable URL can hold the
            // worker for about 20 seconds before the next record.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            // A malformed URL, an I/O error or a timeout all count as not sent.
            return false;
        } finally {
            if (conn != null) {
                // Runs on success and on failure, so every connection opened here is released.
                conn.disconnect();
            }
        }
    }
}
