package app.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yysg.kxlyl.vivo.R;

import java.io.File;

import app.core.messaging.model.DownloadTaskManager;
import app.core.messaging.model.FrameInfo;
import app.promo.banner.ConfigManager;
import app.util.FileOpener;
import app.util.ThreadUtils2;

/** Shows a server's update on an activity: installs a finished package, or fetches it through DownloadTaskManager with its progress in the dialog. */
public class AppUpdateDialogHelper {
    private final UpdateTask task;
    public DownloadTaskManager downloader;

    public AppUpdateDialogHelper(UpdateTask task) {
        this.task = task;
    }

    public static UpdateTask getTask(AppUpdateDialogHelper helper) {
        return helper.task;
    }

    /** Shows the dialog at once when showNow, else once the activity is in front (looking again every 2 s). */
    public static void startDelayed(AppUpdateDialogHelper helper, Activity activity, RemoteConfig config, boolean showNow) {
        boolean ready = showNow || (!activity.isFinishing() && activity.hasWindowFocus());
        ThreadUtils2.post(new ShowUpdateDialogTask(helper, ready, activity, config));
    }

    /** The host's own update layout, shown as it is. */
    public static void showDialogFor(AppUpdateDialogHelper helper, Activity activity, int layoutId, RemoteConfig config, int mode) {
        Dialog dialog = new Dialog(activity, R.style.rem);
        dialog.setCancelable(!config.isForceUpdate());
        dialog.setContentView(layoutId);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                ConfigManager.getInstance().setUpdateDialogShown(true);
            }
        });
        dialog.show();
    }

    /** Update or exit: the dialog stays, the button and bar show the progress. */
    public void bindDownloadView(Activity activity, String apkPath, RemoteConfig config, TextView button, TextView titleView, ProgressBar progressBar, int mode) {
        installOrFetch(activity, apkPath, config, button, progressBar);
    }

    /** Update or later: the dialog is gone, the fetch goes on. */
    public void bindApkState(Activity activity, String apkPath, RemoteConfig config, TextView statusView, ProgressBar progressBar, int mode) {
        installOrFetch(activity, apkPath, config, statusView, progressBar);
    }

    private void installOrFetch(Activity activity, String apkPath, RemoteConfig config, final TextView statusView, final ProgressBar progressBar) {
        if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
            FileOpener.openFile(activity, new File(apkPath));
            return;
        }
        if (downloader == null) {
            downloader = DownloadTaskManager.getInstance(activity.getApplicationContext());
        }
        statusView.setEnabled(false);
        long id = downloader.add(new DownloadTaskManager.DownloadTask(config.getDownloadUrl()).setResumable(true));
        downloader.setListener(id, new DownloadTaskManager.DownloadListener2() {
            public void onEvent(FrameInfo frame) {
                int percent = frame.getTotal() > 0 ? (int) (frame.getDone() * 100 / frame.getTotal()) : 0;
                progressBar.setProgress(frame.isFinished() ? 100 : percent);
                statusView.setText((frame.isFinished() ? 100 : percent) + "%");
                statusView.setEnabled(frame.isFinished());
            }
        });
    }
}
