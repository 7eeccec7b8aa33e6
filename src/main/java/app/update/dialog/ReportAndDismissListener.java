/*
 * Handles the right button of the mode-2 update dialog. It reports an analytics event, cancels any
 * download for the config's URL, and dismisses the dialog. Both the event name and the map key
 * holding the mode depend on isForceUpdate, so forced and optional updates are reported under
 * different names.
 */
package app.update.dialog;

import android.app.Dialog;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.analytics.ReportClient;

import java.util.HashMap;

import app.core.messaging.model.DownloadTaskManager;

public class ReportAndDismissListener implements View.OnClickListener {
    public final ShowUpdateDialogTask task;
    public final int mode;
    public final Dialog dialog;

    public ReportAndDismissListener(ShowUpdateDialogTask showUpdateDialogTask, int mode, Dialog dialog) {
        this.task = showUpdateDialogTask;
        this.mode = mode;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        HashMap hashMap;
        String eventName;
        if (this.task.config.isForceUpdate()) {
            hashMap = new HashMap();
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 118), Integer.valueOf(this.mode));
            eventName = HexDecryptUtils.decrypt(new byte[]{}, 31);
        } else {
            hashMap = new HashMap();
            hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 233), Integer.valueOf(this.mode));
            eventName = HexDecryptUtils.decrypt(new byte[]{}, 107);
        }
        ReportClient.reportEvent(eventName, hashMap);
        // The helper's downloader may be null, in which case only the report and the dismissal
        // happen.
        DownloadTaskManager downloadTaskManager = this.task.helper.downloader;
        if (downloadTaskManager != null) {
            downloadTaskManager.cancelByUrl(this.task.config.getDownloadUrl());
        }
        // Dismissing fires the listener set in ShowUpdateDialogTask, which marks the update dialog
        // as shown.
        this.dialog.dismiss();
    }
}
