/*
 * Deferred retry of showing the update dialog. ShowUpdateDialogTask posts it after 2000 ms when
 * showNow is false, and it passes that task's helper, activity, config and flag to
 * AppUpdateDialogHelper.startDelayed.
 */
package app.update.dialog;

public class RetryRunnable implements Runnable {
    public final ShowUpdateDialogTask task;

    public RetryRunnable(ShowUpdateDialogTask showUpdateDialogTask) {
        this.task = showUpdateDialogTask;
    }

    public void run() {
        AppUpdateDialogHelper.startDelayed(this.task.helper, this.task.activity, this.task.config, this.task.showNow);
    }
}
