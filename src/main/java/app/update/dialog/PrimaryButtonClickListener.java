/*
 * Handles a tap on the left button of the mode-2 update dialog and dismisses that dialog first. It
 * then reads a stored path keyed by the download URL and routes on the config's retry count. A
 * count of 0 goes straight to the helper's bindApkState. Counts of 1 and 2 first try
 * Utils.tryOpenApp or Utils.openUrl, and fall back to bindApkState only when that call returns
 * false. Any other count stops after the dismissal.
 */
package app.update.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import app.util.AppLogger;
import app.util.PrefsStore;

public class PrimaryButtonClickListener implements View.OnClickListener{
    public final ShowUpdateDialogTask task;
    public final Dialog dialog;
    public final TextView statusView;
    /**
     * Dialog mode parsed in ShowUpdateDialogTask, where this listener is only created with mode 2.
     */
    public final int mode;
    public final ProgressBar progressBar;

    public PrimaryButtonClickListener(ShowUpdateDialogTask showUpdateDialogTask, Dialog dialog, TextView statusView, ProgressBar progressBar, int mode) {
        this.task = showUpdateDialogTask;
        this.dialog = dialog;
        this.statusView = statusView;
        this.progressBar = progressBar;
        this.mode = mode;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        String downloadUrl = this.task.config.getDownloadUrl();
        // Empty string when nothing is stored for this URL; bindApkState receives it unchanged.
        String string = PrefsStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 192), downloadUrl, "");
        if (this.task.config.getRetryCount() != 0) {
            if (this.task.config.getRetryCount() == 1) {
                AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 35), Base64DecryptUtils.decrypt(new byte[]{}, 91));
                Utils.init(this.task.activity);
                if (Utils.tryOpenApp(this.task.activity.getPackageName())) {
                    return;
                }
            } else if (this.task.config.getRetryCount() != 2) {
                return;
            } else {
                AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 177), HexDecryptUtils.decrypt(new byte[]{}, 190));
                if (Utils.openUrl(this.task.config.getDownloadUrl())) {
                    return;
                }
            }
        }
        this.task.helper.bindApkState(this.task.activity, string, this.task.config, this.statusView, this.progressBar, this.mode);
    }
}
