/*
 * Builds and shows the app-update dialog. When showNow is false it only schedules a RetryRunnable
 * two seconds later. Otherwise it parses the helper's task value into a mode: 0 marks the dialog
 * as shown and stops, and a layout resource found in the host package hands display to
 * AppUpdateDialogHelper.showDialogFor. In all other cases the bundled layout is inflated and wired
 * for mode 1 (exit on decline) or mode 2 (dismiss on decline). Each listener keeps a reference to
 * this task to reach its helper, activity and config.
 */
package app.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.analytics.ReportClient;
import com.yysg.kxlyl.vivo.R;

import java.io.File;
import java.util.HashMap;

import app.promo.banner.ConfigManager;
import app.toast.DensityUtils;
import app.util.PrefsStore;
import app.util.ThreadUtils2;

public class ShowUpdateDialogTask implements Runnable{
    public final Activity activity;
    public final boolean showNow;
    /**
     * Shared with every listener built here; setShowNotice on it records whether a downloaded file
     * was found before the buttons are wired.
     */
    public final RemoteConfig config;
    public final AppUpdateDialogHelper helper;

    public ShowUpdateDialogTask(AppUpdateDialogHelper appUpdateDialogHelper, boolean showNow, Activity activity, RemoteConfig remoteConfig) {
        this.helper = appUpdateDialogHelper;
        this.showNow = showNow;
        this.activity = activity;
        this.config = remoteConfig;
    }

    public void run() {
        if (!this.showNow) {
            ThreadUtils2.postDelayed(new RetryRunnable(this), 2000);
        } else if (AppUpdateDialogHelper.getTask(this.helper) != null && AppUpdateDialogHelper.getTask(this.helper).getUpdateUrl() != null) {
            // The mode comes from the update-url value read as a number; a non-numeric string
            // throws NumberFormatException out of run.
            int parseInt = Integer.parseInt(AppUpdateDialogHelper.getTask(this.helper).getUpdateUrl());
            // Mode 0 shows nothing but still flags the dialog as shown.
            if (parseInt == 0) {
                ConfigManager.getInstance().setUpdateDialogShown(true);
                return;
            }
            Resources resources = this.activity.getResources();
            String packageName = this.activity.getPackageName();

            // A resource found in the host package takes precedence over the built-in layout
            int resourceId = resources.getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 247), Base64DecryptUtils.decrypt(new byte[]{}, 248), packageName);
            // getIdentifier returns 0 when nothing matches, so only a positive id takes the
            // delegated path.
            if (resourceId > 0) {
                AppUpdateDialogHelper.showDialogFor(this.helper, this.activity, resourceId, this.config, parseInt);
                return;
            }
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.shj, null);
            ImageView imageView = linearLayout.findViewById(R.id.lqn);
            TextView titleView = linearLayout.findViewById(R.id.tv_tittle);
            TextView descView = linearLayout.findViewById(R.id.tv_desc);
            TextView leftButton = linearLayout.findViewById(R.id.tv_left_btn);
            TextView rightButton = linearLayout.findViewById(R.id.tv_right_btn);
            ProgressBar progressBar = linearLayout.findViewById(R.id.tv_bar);
            Dialog dialog = new Dialog(this.activity, R.style.rem);
            // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
            dialog.requestWindowFeature(1);
            // Not cancelable: back presses and outside taps don't close it, so only the buttons
            // decide what happens.
            dialog.setCancelable(false);
            // Width is 300 dp unless that exceeds the screen width. For example, at density 3, 900
            // px on a 720 px screen becomes 720*9/10 = 648 px.
            int dpToPx = DensityUtils.dpToPx(this.activity, 300.0f);
            if (dialog.getWindow() != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                if (dpToPx > screenWidth) {
                    dpToPx = (screenWidth * 9) / 10;
                }
            }
            // -2 is WRAP_CONTENT for the height, and gravity 17 is Gravity.CENTER.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx, -2);
            layoutParams.gravity = 17;
            dialog.setContentView(linearLayout, layoutParams);
            imageView.setImageDrawable(this.activity.getPackageManager().getApplicationIcon(this.activity.getApplicationInfo()));
            titleView.setText(Base64DecryptUtils.decrypt(new byte[]{}, 19));
            descView.setMovementMethod(ScrollingMovementMethod.getInstance());
            descView.setText(AppUpdateDialogHelper.getTask(this.helper).getNoticeText());
            // Mode 1: the decline button ends the app, and the action button keeps the dialog
            // open.
            if (parseInt == 1) {
                String downloadUrl = this.config.getDownloadUrl();
                String apkPath = PrefsStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 185), downloadUrl, "");
                // A stored path counts only if the file still exists; otherwise the label depends
                // on isForceUpdate and showNotice is cleared.
                if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
                    if (this.config.isForceUpdate()) {
                        leftButton.setText(HexDecryptUtils.decrypt(new byte[]{}, 77));
                        this.config.setShowNotice(false);
                    } else {
                        leftButton.setText(Base64DecryptUtils.decrypt(new byte[]{}, 41));
                        this.config.setShowNotice(false);
                    }
                } else {
                    // When a file is found, its path rides on the button's tag and the progress
                    // bar shows 100.
                    this.config.setShowNotice(true);
                    leftButton.setText(Base64DecryptUtils.decrypt(new byte[]{}, 37));
                    leftButton.setTag(apkPath);
                    progressBar.setProgress(100);
                }
                leftButton.setOnClickListener(new SecondaryButtonClickListener(this, leftButton, titleView, progressBar, parseInt));
                rightButton.setText(HexDecryptUtils.decrypt(new byte[]{}, 92));
                rightButton.setOnClickListener(new ReportAndExitListener(this, parseInt));
            } else if (parseInt == 2) {
                String downloadUrl = this.config.getDownloadUrl();
                String apkPath = PrefsStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 60), downloadUrl, "");
                if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
                    if (this.config.isForceUpdate()) {
                        leftButton.setText(HexDecryptUtils.decrypt(new byte[]{}, 97));
                        this.config.setShowNotice(false);
                    } else {
                        this.config.setShowNotice(false);
                        leftButton.setText(Base64DecryptUtils.decrypt(new byte[]{}, 235));
                    }
                } else {
                    progressBar.setProgress(100);
                    leftButton.setText(Base64DecryptUtils.decrypt(new byte[]{}, 184));
                    this.config.setShowNotice(true);
                    leftButton.setTag(apkPath);
                }
                leftButton.setOnClickListener(new PrimaryButtonClickListener(this, dialog, leftButton, progressBar, parseInt));
                rightButton.setText(Base64DecryptUtils.decrypt(new byte[]{}, 43));
                rightButton.setOnClickListener(new ReportAndDismissListener(this, parseInt, dialog));
            } else {
                return;
            }
            // One impression event per shown dialog, carrying the mode.
            HashMap hashMap = new HashMap();
            hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 232), Integer.valueOf(parseInt));
            ReportClient.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 191), hashMap);
            dialog.show();
            // Attached after show. In mode 1 neither listener here dismisses the dialog, so this
            // flag is set by mode 2's buttons or by whatever else closes it.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    ConfigManager.getInstance().setUpdateDialogShown(true);
                }
            });
        }
    }
}
