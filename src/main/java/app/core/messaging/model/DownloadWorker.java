/*
 * Runs as a WorkManager job: it reads url, path and id from its input data, streams the response
 * into the file, posts a FrameInfo after every chunk and then a final one marked finished. Missing
 * input, any exception or the job being stopped all give failure, and any opened connection is
 * disconnected in the finally block.
 */
package app.core.messaging.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads one URL into a file, posting its progress on the event bus as FrameInfo. */
public class DownloadWorker extends Worker {
    static final String KEY_URL = "url";
    static final String KEY_PATH = "path";
    static final String KEY_ID = "id";

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String url = getInputData().getString(KEY_URL);
        String path = getInputData().getString(KEY_PATH);
        long id = getInputData().getLong(KEY_ID, 0);
        if (url == null || path == null) {
            return Result.failure();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Read before the body; -1 when the server sends no length, and that -1 is passed on
            // in each FrameInfo.
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(new File(path))) {
                byte[] buffer = new byte[8192];
                // isStopped is checked after each read, so a cancelled job ends within one 8 KB
                // chunk.
                for (int n; (n = in.read(buffer)) != -1 && !isStopped(); ) {
                    out.write(buffer, 0, n);
                    done += n;
                    EventBus.getDefault().post(new FrameInfo(id, done, total, false));
                }
            }
            // A stop leaves a partial file and posts no finished event.
            if (isStopped()) {
                return Result.failure();
            }
            EventBus.getDefault().post(new FrameInfo(id, done, total, true));
            return Result.success();
        } catch (Exception e) {
            return Result.failure();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
