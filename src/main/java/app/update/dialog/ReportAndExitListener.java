/*
 * Handles the right button of the mode-1 update dialog, where declining ends the app. It reports
 * an event whose name and key depend on the force-update flag, and cancels any download for the
 * config's URL. It then finishes the activity and exits the process.
 */
package app.update.dialog;

import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.analytics.ReportClient;

import java.util.HashMap;

import app.core.messaging.model.DownloadTaskManager;

public class ReportAndExitListener implements View.OnClickListener{
    public final ShowUpdateDialogTask task;
    public final int mode;

    public ReportAndExitListener(ShowUpdateDialogTask showUpdateDialogTask, int mode) {
        this.task = showUpdateDialogTask;
        this.mode = mode;
    }

    public void onClick(View view) {
        HashMap hashMap;
        String eventName;
        if (this.task.config.isForceUpdate()) {
            hashMap = new HashMap();
            hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 25), Integer.valueOf(this.mode));
            eventName = HexDecryptUtils.decrypt(new byte[]{}, 53);
        } else {
            hashMap = new HashMap();
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 113), Integer.valueOf(this.mode));
            eventName = HexDecryptUtils.decrypt(new byte[]{}, 145);
        }
        ReportClient.reportEvent(eventName, hashMap);
        // A null downloader skips only the cancel; the exit still happens.
        DownloadTaskManager downloadTaskManager = this.task.helper.downloader;
        if (downloadTaskManager != null) {
            downloadTaskManager.cancelByUrl(this.task.config.getDownloadUrl());
        }
        this.task.activity.finish();
        // System.exit(0) ends the whole process, not just this activity, so nothing queued after
        // finish gets to run.
        System.exit(0);
    }
}
