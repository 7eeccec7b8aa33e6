/*
 * Drives one ad's APK through download and install, showing progress in the attached AdInstallView
 * listeners and sending a report at each stage. onDownloadEvent picks the next step from the
 * current status: start through prepareDownload, resume, pause, install, or show an error.
 * Download callbacks move that status forward through applyStatus, updateStatus, handleStatus and
 * cancelDownload. A checksum failure cancels the download and posts timeoutTask, which restarts
 * the download a few times before giving up. After install launches the installer, either
 * installReceiver or the delayed checkTask decides between showInstalledState and
 * resetDownloadState; status, installState and the listener list are shared by main-thread and
 * worker tasks.
 */
package com.vivo.mobilead.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ad.provider.FileUriProvider;
import com.vivo.ad.model.AdDetail;
import com.vivo.ad.model.AdModel;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.manager.AdManager;
import com.vivo.mobilead.unified.base.view.AdInstallView;
import com.vivo.mobilead.util.DeviceUtils;
import com.vivo.mobilead.util.PackageUtils;
import com.vivo.mobilead.util.AdReportUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;
import com.vivo.mobilead.util.thread.ThreadScheduler;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdDownloadTask {
    /**
     * Time checkTask waits after install before it decides the outcome itself: 900000 ms is
     * fifteen minutes.
     */
    private static final long INSTALL_CHECK_DELAY_MS = 900000L;
    /**
     * Wait between cancelDownload and the timeoutTask run that retries or gives up.
     */
    private static final long RETRY_DELAY_MS = 15000L;
    /**
     * timeoutTask retries while the incremented counter is at most this, so runs 1 to 4 retry and
     * run 5 gives up.
     */
    private static final int MAX_RETRY_COUNT = 4;
    private AdModel adModel;
    private String appLabel;
    private String appTitle;
    /**
     * Copy-on-write, so main-thread loops over the listeners keep working while other threads add,
     * remove or clear them.
     */
    private final CopyOnWriteArrayList<AdInstallView> listeners;
    private String packageName;
    /**
     * Counts timeoutTask runs since the last resetDownload, which sets it back to zero.
     */
    private final AtomicInteger retryCounter;
    /**
     * Download status code. isIdle and isReadyToStart treat 190 as idle, and the Downloads.Impl
     * helpers classify every other value.
     */
    private int status;
    /**
     * This flag and the next three make each onDownloadEvent branch act once. applyStatus clears
     * pauseSent, downloadingSent and startSent, while installStarted is set and cleared around a
     * single install call.
     */
    private final AtomicBoolean installStarted;
    private final AtomicBoolean pauseSent;
    private final AtomicBoolean downloadingSent;
    private final AtomicBoolean startSent;
    /**
     * Id from DownloadManager.start or DownloadUtils.findDownloadId; prepareDownload treats -1 as
     * "no existing download".
     */
    private long downloadId;
    private String downloadUrl;
    private String sessionId;
    // 0: not installed, 1: install in progress, 2: installed
    private int installState;
    /**
     * Trigger event saved by onDownloadEvent and sent with the resume and start reports; it starts
     * at 9.
     */
    private int lastEvent;
    /**
     * installErrorCode saved by the start branch of onDownloadEvent and sent by reportStart.
     */
    private int lastEventArg;
    /**
     * These volatile flags let reportStart, reportFinish and reportCancel each send at most once
     * per task.
     */
    private volatile boolean startReported;
    private volatile boolean finishReported;
    private volatile boolean cancelReported;

    /**
     * Posted by cancelDownload. It either restarts the download or, past the limit, resets the
     * task and detaches listeners and receiver.
     */
    private SafeRunnable timeoutTask;
    /**
     * Added to DownloadObserver during install; a broadcast to it counts as a successful install.
     */
    private DownloadObserver.DownloadReceiver installReceiver;
    /**
     * Fallback posted by install. If no broadcast arrived first, it asks the package manager
     * whether the package is now installed.
     */
    private Runnable checkTask;

    public AdDownloadTask(AdModel adModel) {
        this.listeners = new CopyOnWriteArrayList<>();
        this.retryCounter = new AtomicInteger(0);
        this.status = 190;
        this.installStarted = new AtomicBoolean(false);
        this.pauseSent = new AtomicBoolean(false);
        this.downloadingSent = new AtomicBoolean(false);
        this.startSent = new AtomicBoolean(false);
        this.installState = 0;
        this.lastEvent = 9;
        this.lastEventArg = 1;
        this.startReported = false;
        this.finishReported = false;
        this.cancelReported = false;

        this.timeoutTask = new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Example: counter values 1 to 4 call retryDownload, and the fifth expiry takes
                // the give-up branch.
                if (retryCounter.incrementAndGet() <= MAX_RETRY_COUNT) {
                    retryDownload();
                } else {
                    ThreadScheduler.runOnMainThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            for (AdInstallView listener : listeners) {
                                listener.setInstallText(Base64DecryptUtils.decrypt(new byte[]{}, 95));
                            }
                            showToast(packageName);
                        }
                    });
                    // Giving up returns the task to idle, cancels the download record and progress
                    // notification, and drops every listener and the receiver.
                    status = 190;
                    resetDownload();
                    listeners.clear();
                    DownloadObserver.getInstance().removeReceiver(downloadUrl);
                }
            }
        };

        this.installReceiver = new DownloadObserver.DownloadReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast arrived first, so the pending checkTask is removed and cannot
                // report the result a second time.
                status = 190;
                ThreadScheduler.removeFromMain(checkTask);
                showInstalledState();
            }
        };

        this.checkTask = new SafeRunnable() {
            @Override
            public void safelyRun() {
                status = 190;
                ThreadScheduler.removeFromMain(checkTask);
                // Same decision handleClick makes right away, reached here only after the
                // fifteen-minute delay.
                DownloadObserver.getInstance().stopWatching(downloadUrl);
                if (PackageUtils.isAppInstalled(AdContextManager.getInstance().getContext(), packageName)) {
                    showInstalledState();
                } else {
                    resetDownloadState();
                }
            }
        };

        // With a null model the collections and tasks above still exist, but adModel, the names,
        // the URL and sessionId stay null.
        if (adModel == null) {
            return;
        }
        this.adModel = adModel;
        AdDetail detail = adModel.getAdDetail();
        if (detail != null) {
            this.appTitle = detail.getAppTitle();
            this.appLabel = detail.getAppLabel();
            this.packageName = detail.getPackageName();
            this.downloadUrl = detail.getDownloadUrl();
        }
        // One session id per task ties its resume, start, status and result reports together.
        this.sessionId = DeviceUtils.createSessionId();
    }

    private void scheduleCheck() {
        ThreadScheduler.postMainDelayed(checkTask, INSTALL_CHECK_DELAY_MS);
    }

    public void resumeDownload() {
        // Does nothing once the APK is complete and status is a success code, as judged by
        // isInstalled.
        if (isInstalled(status)) {
            return;
        }
        // The manager call runs on a worker thread, while the resume report is sent from the
        // caller's thread.
        ThreadScheduler.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().resume(downloadId);
            }
        });
        AdReportUtil.reportResume(adModel, lastEvent, sessionId);
    }

    public void prepareDownload() {
        ThreadScheduler.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Looks up an existing record by title and URL. If one is found, it resumes it and
                // applyStatus(192) clears the once-flags; if not, it starts a new download and
                // shows showErrorToast on the main thread.
                downloadId = DownloadUtils.findDownloadId(appTitle, downloadUrl);
                if (downloadId != -1L) {
                    resumeDownload();
                    applyStatus(192);
                } else {
                    startDownload();
                    ThreadScheduler.runOnMainThread((new Runnable() {
                        @Override
                        public void run() {
                            showErrorToast(packageName);
                        }
                    }));
                }
            }
        });
    }

    public void handleClick() {
        // A complete, not-yet-installed download starts install. While installState is 1, a click
        // runs the checkTask decision at once instead of waiting for the delay.
        if (isInstalled(status) && installState == 0) {
            install();
            return;
        }
        if (installState == 1) {
            status = 190;
            ThreadScheduler.removeFromMain(checkTask);
            DownloadObserver.getInstance().stopWatching(downloadUrl);
            if (PackageUtils.isAppInstalled(AdContextManager.getInstance().getContext(), packageName)) {
                showInstalledState();
            } else {
                resetDownloadState();
            }
        }
    }

    private void startDownload() {
        try {
            // Builds the request for DownloadManager.start from the title, a file name derived
            // from the URL, the URL and fixed fields. An exception here is caught, leaving
            // downloadId as it was.
            ContentValues values = new ContentValues();
            values.put(HexDecryptUtils.decrypt(new byte[]{}, 42), appTitle);
            values.put(HexDecryptUtils.decrypt(new byte[]{}, 51), Base64DecryptUtils.decrypt(new byte[]{}, 250));
            values.put(Base64DecryptUtils.decrypt(new byte[]{}, 249), DownloadUtils.getApkFileName(downloadUrl));
            values.put(HexDecryptUtils.decrypt(new byte[]{}, 85), 3);
            values.put(HexDecryptUtils.decrypt(new byte[]{}, 226), downloadUrl);
            downloadId = DownloadManager.getInstance().start(values);
        } catch (Exception ex) {

        }
    }

    public void removeListener(AdInstallView view) {
        if (view == null) return;
        listeners.remove(view);
    }

    /**
     * True when status is idle (190), paused or successful, per Downloads.Impl.
     */
    public boolean isReadyToStart() {
        return status == 190 || Downloads.Impl.isStatusPause(status) || Downloads.Impl.isStatusSuccess(status);
    }

    public boolean isInstalled(int statusCode) {
        // Checks only the downloaded file against the ad's checksum together with a success
        // status; it does not query installed packages.
        boolean installed = adModel != null && adModel.getAdDetail() != null
                && DownloadUtils.isApkComplete(AdContextManager.getInstance().getContext(), downloadUrl, adModel.getAdDetail().getApkChecksum());
        return installed && Downloads.Impl.isStatusSuccess(statusCode);
    }

    /**
     * Maps status to a state: success gives 4, 6 or 7 by installState 0, 1 or 2; error gives 5,
     * pause 2, downloading 3, and anything else 1. Example: a success status with installState 1
     * returns 6.
     */
    public int getState() {
        if (Downloads.Impl.isStatusSuccess(status)) {
            if (installState == 2) return 7;
            if (installState == 1) return 6;
            if (installState == 0) return 4;
        } else if (Downloads.Impl.isStatusError(status)) return 5;
        else if (Downloads.Impl.isStatusPause(status)) return 2;
        else if (status != 190 && Downloads.Impl.isDownloading(status))
            return 3;
        return 1;
    }

    public void install() {
        try {
            // Status is set to 200 before the installer launches; getState and isInstalled then
            // classify it through Downloads.Impl.
            status = 200;
            String filePath = DownloadUtils.getApkPath(AdContextManager.getInstance().getContext(), downloadUrl);
            ThreadScheduler.runOnMainThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    for (AdInstallView listener : listeners) {
                        listener.setInstallText(HexDecryptUtils.decrypt(new byte[]{}, 212));
                    }
                }
            });
            AdReportUtil.reportInstallStart(adModel);
            // Marks the install as in progress, which handleClick and getState read.
            installState = 1;
            // From API 24 the APK goes through a content URI from FileUriProvider with read
            // permission granted, because exposing file URIs to other apps fails there. Older
            // versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                installApk(AdContextManager.getInstance().getContext(), filePath);
            } else {
                openApkFile(AdContextManager.getInstance().getContext(), filePath);
            }
            // The receiver is in place before checkTask is scheduled. Whichever path resolves
            // first removes the other, through removeFromMain or through removeReceiver in the
            // outcome methods.
            DownloadObserver.getInstance().register();
            DownloadObserver.getInstance().addReceiver(downloadUrl, installReceiver);
            scheduleCheck();
        } catch (Exception ex) {

        }
    }


    public void installApk(Context context, String path) {
        // The authority is built from the host app's package name plus a fixed suffix.
        Uri uri = FileUriProvider.getUriForFile(context,
                context.getPackageName() + Base64DecryptUtils.decrypt(new byte[]{}, 231), new File(path));
        Intent intent = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 199));
        // NEW_TASK is needed because the application context used here is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, Base64DecryptUtils.decrypt(new byte[]{}, 49));
        context.startActivity(intent);
    }

    private void openApkFile(Context context, String path) {
        Intent intent = new Intent(HexDecryptUtils.decrypt(new byte[]{}, 100));
        intent.setDataAndType(Uri.parse(HexDecryptUtils.decrypt(new byte[]{}, 103) + path),
                Base64DecryptUtils.decrypt(new byte[]{}, 221));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void resetDownloadState() {
        // Install not confirmed: installState goes back to 0, so a later click on a still-complete
        // APK calls install again. It then reports result 0 and detaches listeners and receiver.
        installState = 0;
        ThreadScheduler.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView listener : listeners) {
                    listener.setInstallText(HexDecryptUtils.decrypt(new byte[]{}, 170));
                }
            }
        });
        AdReportUtil.reportInstallResult(adModel, 0);
        listeners.clear();
        DownloadObserver.getInstance().removeReceiver(downloadUrl);
    }

    private void showInstalledState() {
        // Install confirmed: installState becomes 2, the APK is deleted on a worker, result 1 is
        // reported, and listeners and receiver are detached.
        installState = 2;
        ThreadScheduler.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView listener : listeners) {
                    listener.setInstallText(Base64DecryptUtils.decrypt(new byte[]{}, 47));
                }
            }
        });
        ThreadScheduler.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadUtils.deleteApk(downloadUrl);
            }
        });
        AdReportUtil.reportInstallResult(adModel, 1);
        listeners.clear();
        DownloadObserver.getInstance().removeReceiver(downloadUrl);
    }

    public boolean isIdle() {
        return status == 190;
    }

    public void pauseDownload() {
        // Same guard as resumeDownload: a complete, successful download is never paused.
        if (isInstalled(status)) {
            return;
        }
        ThreadScheduler.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().pause(downloadId);
            }
        });
    }

    public void retryDownload() {
        // Starts a fresh request through startDownload rather than resuming downloadId.
        ThreadScheduler.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                startDownload();
            }
        });
    }

    public void reportStart() {
        // Only the first call sends; later calls return at once.
        if (startReported) return;
        startReported = true;
        AdReportUtil.reportDownloadStart(adModel, lastEvent, lastEventArg, sessionId);
    }

    public void reportCancel() {
        if (cancelReported) return;
        cancelReported = true;
        AdReportUtil.reportDownloadResult(adModel, 1, -1, sessionId);
    }

    public void updateStatus(int newStatus) {
        // Stores the status, refreshes every listener's text on the main thread and sends a status
        // report.
        status = newStatus;
        ThreadScheduler.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView listener : listeners) {
                    listener.setInstallText(HexDecryptUtils.decrypt(new byte[]{}, 80));
                }
            }
        });
        AdReportUtil.reportStatus(adModel, sessionId);
    }

    public void onDownloadEvent(int event, int installErrorCode) {
        // Branches on the stored status, not on event. Example: while idle, the first call posts
        // prepareDownload and sets startSent, and further calls do nothing until applyStatus
        // clears the flag.
        if (Downloads.Impl.isStatusSuccess(status)) {
            // installStarted blocks re-entry only while install is running, since it is cleared
            // right after.
            if (!installStarted.get()) {
                installStarted.set(true);
                install();
                installStarted.set(false);
            }
        } else if (Downloads.Impl.isStatusPause(status)) {
            if (!pauseSent.get()) {
                pauseSent.set(true);
                lastEvent = event;
                resumeDownload();
            }
        } else if (Downloads.Impl.isDownloading(status)) {
            // Event 14 never pauses a running download; any other event pauses it once.
            if (event != 14 && !downloadingSent.get()) {
                downloadingSent.set(true);
                pauseDownload();
            }
        } else if (Downloads.Impl.isStatusError(status)) {
            ThreadScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (AdInstallView listener : listeners) {
                        listener.setInstallText(Base64DecryptUtils.decrypt(new byte[]{}, 83));
                    }
                }
            });
        } else if (!startSent.get()) {
            startSent.set(true);
            lastEvent = event;
            prepareDownload();
            lastEventArg = installErrorCode;
        }
    }

    public void handleStatus(int newStatus) {
        // Final check on finish: if the APK fails the checksum, cancelDownload(495) takes over and
        // the retry path begins instead.
        if (adModel != null) {
            AdDetail detail = adModel.getAdDetail();
            if (detail != null
                    && !DownloadUtils.isApkComplete(AdContextManager.getInstance().getContext(), downloadUrl, detail.getApkChecksum())) {
                cancelDownload(495);
                return;
            }
        }
        // On a valid APK it stores the status and installs right away if auto-install is on.
        // resetDownload then zeroes the retry count and cancels the download record and
        // notification.
        DownloadUtils.onDownloadFinished();
        status = newStatus;
        if (AdManager.getInstance().isAutoInstall()) {
            install();
        }
        resetDownload();
    }

    public void reportFinish(int reason) {
        if (finishReported) return;
        finishReported = true;
        AdReportUtil.reportDownloadResult(adModel, 0, reason, sessionId);
    }

    public void applyStatus(int newStatus) {
        // Clearing the once-flags lets the next onDownloadEvent act again. 192 and pause statuses
        // each set their own listener text, and other statuses leave the text alone.
        startSent.set(false);
        pauseSent.set(false);
        downloadingSent.set(false);
        status = newStatus;
        ThreadScheduler.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (newStatus == 192) {
                    for (AdInstallView listener : listeners) {
                        listener.setInstallText(HexDecryptUtils.decrypt(new byte[]{}, 111));
                    }
                } else if (Downloads.Impl.isStatusPause(status)) {
                    for (AdInstallView listener : listeners) {
                        listener.setInstallText(HexDecryptUtils.decrypt(new byte[]{}, 6));
                    }
                }
            }
        });
    }

    public void showErrorToast(String packageName) {
        Context context = AdContextManager.getInstance().getContext();
        // No toast is shown when the package name is empty or no context is available.
        if (!TextUtils.isEmpty(packageName) && context != null) {
            Toast.makeText(context, HexDecryptUtils.decrypt(new byte[]{}, 1) + packageName, Toast.LENGTH_SHORT).show();
        }
    }

    public void addListener(AdInstallView listener) {
        // Null and duplicate listeners are ignored, so each view gets a single update per change.
        if (listener == null) return;
        if (listeners.contains(listener)) return;
        listeners.add(listener);
    }

    public void resetDownload() {
        // The retry count returns to zero so a later failure gets the full number of attempts.
        retryCounter.set(0);
        ThreadScheduler.runOnWorker(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().cancel(downloadId);
            }
        });
        ThreadScheduler.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                ProgressNotifier.getInstance().cancel();
            }
        });
    }

    public void updateProgress(long current, long total) {
        ThreadScheduler.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView listener : listeners) {
                    String text = listener.getText().toString();
                    // A listener whose text already equals the fixed value compared here keeps it;
                    // the others get the progress text.
                    if (!HexDecryptUtils.decrypt(new byte[]{}, 205).equals(text)) {
                        listener.setInstallText(HexDecryptUtils.decrypt(new byte[]{}, 9));
                    }
                }
                // A total of 0 or less skips the notification and avoids dividing by zero.
                // Example: 512 of 2048 bytes gives (512*100)/2048 = 25 percent.
                if (total <= 0) return;
                long percent = (current * 100L) / total;
                ProgressNotifier.getInstance().update(percent, appLabel);
            }
        });
    }

    public void cancelDownload(int reason) {
        // Status takes the reason code, for example 495 from handleStatus. The cancel and delete
        // run on the caller's thread, and the retry is posted after RETRY_DELAY_MS.
        status = reason;
        ThreadScheduler.runOnMainThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                for (AdInstallView listener : listeners) {
                    listener.setInstallText(HexDecryptUtils.decrypt(new byte[]{}, 63));
                }
                ProgressNotifier.getInstance().cancel();
            }
        });
        DownloadManager.getInstance().cancel(downloadId);
        DownloadUtils.deleteApk(downloadUrl);
        ThreadScheduler.postLatestDelayed(timeoutTask, RETRY_DELAY_MS);
    }

    public void showToast(String packageName) {
        Context context = AdContextManager.getInstance().getContext();
        // Same guards as showErrorToast, but the package name comes first in the message.
        if (!TextUtils.isEmpty(packageName) && context != null) {
            Toast.makeText(context, packageName + Base64DecryptUtils.decrypt(new byte[]{}, 195), Toast.LENGTH_SHORT).show();
        }
    }

    public void release() {

    }

}
