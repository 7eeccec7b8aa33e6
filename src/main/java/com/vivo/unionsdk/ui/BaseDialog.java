package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Window;

import java.util.Map;

/** A full-screen SDK page run inside the activity that hosts it; dismiss closes that activity. */
public class BaseDialog {
    protected final Activity activity;
    protected final Map<String, String> params;
    protected final String appId;

    public BaseDialog(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
        this.appId = activity.getPackageName();
    }

    public Window getWindow() {
        return activity.getWindow();
    }

    public void onCreate() {
    }

    /** True when the page handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
    }

    public void setPortraitOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void dismiss() {
        activity.finish();
    }
}
