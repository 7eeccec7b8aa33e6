package app.config.xml;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

import app.core.sdk.module.plugin.ActivityResultPlugin;

@ServiceImpl
public class AppLifecycleServiceImpl implements ActivityResultPlugin {

    @Override
    public void init(Context context) {
        AdInfo.getInstance().init(context);
    }

    @Override
    public void ensureInstance() {
        AdInfo.getInstance();
    }

    @Override
    public void onApplicationCreate(Application application) {
        AdInfo.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onApplicationAttachBaseContext(Application app, Context base) {
        AdInfo.getInstance().applicationAttachBaseContext(app, base);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        AdInfo.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        AdInfo.getInstance().activityOnNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AdInfo.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume(Activity activity) {
        AdInfo.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        AdInfo.getInstance().activityOnPause(activity);
    }
}
