/*
 * Schedules file downloads as WorkManager jobs and passes their progress events to per-download
 * listeners. add records the per-URL Wi-Fi and resume flags and fills in a missing file name, then
 * enqueue derives a numeric id from a hash of the URL, stores the task under that id, packs the
 * task's settings into Data and enqueues a unique DownloadWorker request named and tagged with the
 * id. Progress arrives as FrameInfo events on the EventBus main thread and goes to the listener
 * registered under the event's timestamp. cancelTask and cancelByUrl cancel work through the id
 * tag and remove the matching bookkeeping entries.
 */
package app.core.messaging.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import app.notification.NotificationHelper;
import app.util.AppLogger;
import app.util.PrefsStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadTaskManager {

    /**
     * Shared instance created lazily by getInstance; it is public, so other code can also read or
     * replace it directly.
     */
    public static DownloadTaskManager instance;

    /**
     * Starts with empty maps and registers with the default EventBus so that onMessageEvent
     * receives FrameInfo events; each directly constructed instance registers as a separate
     * subscriber.
     */
    public DownloadTaskManager(Context context) {
        this.context = context;
        tasks = new HashMap<>();
        wifiOnlyByUrl = new HashMap<>();
        resumableByUrl = new HashMap<>();
        listeners = new HashMap<>();
        EventBus.getDefault().register(this);
    }

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static DownloadTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTaskManager(context);
        }
        return instance;
    }

    /**
     * Tasks keyed by the id returned from enqueue; re-enqueueing the same URL replaces the entry.
     */
    public HashMap<Long, DownloadTask> tasks;
    /**
     * Keyed by the same long that FrameInfo.getTimestamp returns, so a listener only gets events
     * whose timestamp equals the key it was stored under.
     */
    public HashMap<Long, DownloadListener2> listeners;
    public Context context;
    /**
     * Both flag maps are keyed by URL, filled in add and cleared in cancelByUrl; only the
     * resumable flag is read, to decide whether a notification is cancelled.
     */
    public HashMap<String, Boolean> wifiOnlyByUrl;
    public HashMap<String, Boolean> resumableByUrl;

    /**
     * Cancels every WorkManager request tagged with the id string (enqueue tags each request with
     * its id) and drops its listener; the tasks entry is left in place.
     */
    public final void cancelTask(final long timestampCreated) {
        WorkManager.getInstance(context).cancelAllWorkByTag(String.valueOf(timestampCreated));
        if (listeners != null && listeners.containsKey(timestampCreated)) {
            listeners.remove(timestampCreated);
        }
    }

    /**
     * Replaces any listener already stored for the same id.
     */
    public void setListener(long timestampCreated, DownloadListener2 downloadListener) {
        listeners.put(timestampCreated, downloadListener);
    }

    /**
     * getExternalCacheDir returns null when external storage is unavailable, so the internal cache
     * dir is used then; a fixed suffix from Base64DecryptUtils is appended in both cases.
     */
    public final String getDownloadDir(@NonNull Context paramContext) {
        File localFile = paramContext.getExternalCacheDir();
        return (localFile == null ? paramContext.getCacheDir().getPath() : localFile.getPath()) + Base64DecryptUtils.decrypt(new byte[]{}, 178);

    }

    public final long enqueue(DownloadTask downloadTask) {
        String str1 = DownloadTask.getFileName(downloadTask);
        String directory = DownloadTask.getDirectory(downloadTask);
        String str0 = DownloadTask.getUrl(downloadTask);
        String str2 = "";
        // A name part is taken only when the URL contains the first marker: it is the text after
        // the last occurrence of a second separator, so with separator S the URL "xSySz" gives
        // "z"; otherwise str2 stays empty and the file path is the directory itself.
        if (str0.indexOf(Base64DecryptUtils.decrypt(new byte[]{}, 130)) != -1) {
            str2 = str0.substring(1 + str0.lastIndexOf(Base64DecryptUtils.decrypt(new byte[]{}, 236)));
        }
        // replaceAll treats its first argument as a regular expression and removes every match.
        if (str2.contains(HexDecryptUtils.decrypt(new byte[]{}, 184))) {
            str2 = str2.replaceAll(HexDecryptUtils.decrypt(new byte[]{}, 129), "");
        }
        AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 145), Base64DecryptUtils.decrypt(new byte[]{}, 15) + str2);
        // TextUtils.isEmpty is true for both null and "", so a task with no directory (the default
        // is "") falls back to getDownloadDir.
        File localFile = !TextUtils.isEmpty(directory)
                ? new File(directory, str2)
                : new File(getDownloadDir(context), str2);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        // getBytes uses the platform default charset, so the hashed bytes and the id depend on it.
        byte[] arrayOfByte = str0.getBytes();
        // Task id is derived from a hash of the URL
        int i = (int) (NotificationHelper.getInstance(context).computeHash(arrayOfByte) & 0xFFFFFFFF);
        // The same URL always yields the same id, and the unique-work enqueue below uses KEEP,
        // which ignores a new request while unfinished work of that name exists; an earlier
        // download of the URL is therefore cancelled first.
        if (tasks.containsKey(Long.valueOf(i))) {
            cancelTask(i);
        }
        tasks.put(Long.valueOf(i), downloadTask);
        // DownloadWorker reads these values by the same keys, so changing a key here means
        // changing it there; the data carries the URL, target path, id, resume flag, priority,
        // retry count, Wi-Fi flag, file name and tag.
        Data data = new Data.Builder()
                .putString(HexDecryptUtils.decrypt(new byte[]{}, 197)
                        , str0)
                .putString(HexDecryptUtils.decrypt(new byte[]{}, 197)
                        , localFile.getPath())
                .putLong(HexDecryptUtils.decrypt(new byte[]{}, 222)
                        , i)
                .putBoolean(HexDecryptUtils.decrypt(new byte[]{}, 211)
                        , DownloadTask.isResumable(downloadTask))
                .putInt(Base64DecryptUtils.decrypt(new byte[]{}, 213)
                        , DownloadTask.getPriority(downloadTask))
                .putInt(Base64DecryptUtils.decrypt(new byte[]{}, 127)
                        , DownloadTask.getRetryCount(downloadTask))
                .putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 170)
                        , DownloadTask.isWifiOnly(downloadTask))
                .putString(HexDecryptUtils.decrypt(new byte[]{}, 232)
                        , str1)
                .putString(Base64DecryptUtils.decrypt(new byte[]{}, 169)
                        , DownloadTask.getTag(downloadTask))
                .build();
        // The tag equals the id string and is what cancelTask and cancelByUrl cancel by.
        OneTimeWorkRequest oneTimeWorkRequest =
                new OneTimeWorkRequest.Builder(DownloadWorker.class)
                        .addTag(String.valueOf(i))
                        .setInputData(data).build();

        WorkManager.getInstance(context)
                .enqueueUniqueWork(String.valueOf(i)
                        , ExistingWorkPolicy.KEEP
                        , oneTimeWorkRequest
                );
        // Each enqueue overwrites this preference, so only the most recent id is kept.
        PrefsStore.saveString(HexDecryptUtils.decrypt(new byte[]{}, 226)
                , HexDecryptUtils.decrypt(new byte[]{}, 63)
                , String.valueOf(i));
        // The id is an int widened to long and can be negative when the hash's high bit is set.
        return i;
    }

    /**
     * A null task returns 0 and schedules nothing; a null or empty file name becomes the current
     * time in milliseconds; a later add with the same URL overwrites both flags.
     */
    public long add(DownloadTask downloadTask)
    {
        long l = 0L;

        if (downloadTask != null) {
            String url = DownloadTask.getUrl(downloadTask);
            wifiOnlyByUrl.put(url, DownloadTask.isWifiOnly(downloadTask));
            resumableByUrl.put(url, DownloadTask.isResumable(downloadTask));

            if (TextUtils.isEmpty(DownloadTask.getFileName(downloadTask))) {
                downloadTask.setFileName(String.valueOf(System.currentTimeMillis()));
            }
            l = enqueue(downloadTask);
        }


        return l;

    }

    /**
     * Scans tasks for the first entry whose URL equals the argument, skipping entries with an
     * empty URL; with no match l stays 0 and work tagged "0" is cancelled. Only
     * IllegalArgumentException is caught, and it is ignored.
     */
    public void cancelByUrl(String url) {
        try {
            // Find the task id registered for this URL, 0 if none
            long l = 0L;
            if (tasks != null)
                for (Iterator<Long> localIterator = tasks.keySet().iterator(); localIterator.hasNext(); ) {
                    long tempL = localIterator.next();
                    String tempUrl = DownloadTask.getUrl(tasks.get(tempL));
                    if (!TextUtils.isEmpty(tempUrl)) {
                        if (!url.equals(tempUrl)) continue;
                        l = tempL;
                        break;
                    }
                }
            // This check has to run before the resumable entry is removed further down, because it
            // is the only place the flag is read.
            if ((resumableByUrl != null) && (resumableByUrl.containsKey(url)) && (resumableByUrl.get(url)))
                NotificationHelper.getInstance(context).cancelByKey(url);
            WorkManager.getInstance(context).cancelAllWorkByTag(String.valueOf(l));
            if ((listeners != null) && (listeners.containsKey(l))) listeners.remove(l);
            if ((tasks != null) && (tasks.containsKey(l))) tasks.remove(l);
            if ((wifiOnlyByUrl != null) && (wifiOnlyByUrl.containsKey(url))) wifiOnlyByUrl.remove(url);
            if ((resumableByUrl != null) && (resumableByUrl.containsKey(url))) resumableByUrl.remove(url);
        } catch (IllegalArgumentException localIllegalArgumentException) {
        }
    }

    /**
     * Runs on the main thread; an event whose timestamp has no registered listener is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FrameInfo frameInfo) {
        if (frameInfo != null) {
            DownloadListener2 localDownloadListener = listeners.get(frameInfo.getTimestamp());
            if (localDownloadListener != null)
                localDownloadListener.onEvent(frameInfo);
        }
    }

    /**
     * Receives each FrameInfo event for the download it was registered under.
     */
    public interface DownloadListener2 {
        void onEvent(FrameInfo paramDownloadEvent);
    }

    /**
     * Mutable download settings with chainable setters; priority and retry count default to 1, tag
     * and directory to "", and fileName stays null until it is set or filled in by add. url and
     * directory have no setter and are written as public fields.
     */
    public static class DownloadTask {

        public String url;
        public String fileName;
        public String tag = "";
        public boolean wifiOnly;
        public int priority = 1;
        public boolean resumable;
        public int retryCount = 1;
        public String directory = "";

        public DownloadTask(String url) {
            this.url = url;
        }

        /**
         * These static accessors read the field of the passed task directly, so a null argument
         * throws NullPointerException.
         */
        public static boolean isResumable(DownloadTask downloadTask) {
            return downloadTask.resumable;
        }

        public static String getUrl(DownloadTask downloadTask) {
            return downloadTask.url;
        }

        public static int getPriority(DownloadTask downloadTask) {
            return downloadTask.priority;
        }

        public static String getFileName(DownloadTask downloadTask) {
            return downloadTask.fileName;
        }

        public static int getRetryCount(DownloadTask downloadTask) {
            return downloadTask.retryCount;
        }

        public static String getTag(DownloadTask downloadTask) {
            return downloadTask.tag;
        }

        public static boolean isWifiOnly(DownloadTask downloadTask) {
            return downloadTask.wifiOnly;
        }

        public static String getDirectory(DownloadTask downloadTask) {
            return downloadTask.directory;
        }

        public DownloadTask setTag(String str) {
            this.tag = str;
            return this;
        }

        public DownloadTask setWifiOnly(boolean z) {
            this.wifiOnly = z;
            return this;
        }

        public DownloadTask setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public DownloadTask setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public DownloadTask setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public DownloadTask setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }
    }
}
