/*
 * Handles the left button of the mode-1 update dialog. Unlike the mode-2 listener, it leaves the
 * non-cancelable dialog open, so bindDownloadView works on the live button, title and progress
 * bar. It reads a stored path keyed by the download URL, then routes on the retry count. A count
 * of 0 goes straight to bindDownloadView, and 1 or 2 first tries Utils.tryOpenApp or
 * Utils.openUrl, falling back only when that returns false.
 */
package app.update.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import app.util.AppLogger;
import app.util.PrefsStore;

public class SecondaryButtonClickListener implements View.OnClickListener {
    public final ShowUpdateDialogTask task;
    public final TextView leftButton;
    public final TextView titleView;
    public final int mode;
    public final ProgressBar progressBar;

    public SecondaryButtonClickListener(ShowUpdateDialogTask showUpdateDialogTask, TextView leftButton, TextView titleView, ProgressBar progressBar, int mode) {
        this.task = showUpdateDialogTask;
        this.leftButton = leftButton;
        this.titleView = titleView;
        this.progressBar = progressBar;
        this.mode = mode;
    }

    public void onClick(View view) {
        String downloadUrl = this.task.config.getDownloadUrl();
        // Empty string when no path is stored for this URL; the helper receives it unchanged.
        String string = PrefsStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 51), downloadUrl, "");
        if (this.task.config.getRetryCount() != 0) {
            if (this.task.config.getRetryCount() == 1) {
                AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 137), HexDecryptUtils.decrypt(new byte[]{}, 25));
                Utils.init(this.task.activity);
                if (Utils.tryOpenApp(this.task.activity.getPackageName())) {
                    return;
                }
            } else if (this.task.config.getRetryCount() != 2) {
                // Retry counts other than 0, 1 or 2 end here with no visible effect, leaving the
                // dialog as it was.
                return;
            } else {
                AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 46), Base64DecryptUtils.decrypt(new byte[]{}, 20));
                if (Utils.openUrl(this.task.config.getDownloadUrl())) {
                    return;
                }
            }
        }
        this.task.helper.bindDownloadView(this.task.activity, string, this.task.config, this.leftButton, this.titleView, this.progressBar, this.mode);
    }
}
