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
        PaySdk.getInstance4().init(context);
    }

    @Override
    public void ensureInstance() {
        PaySdk.getInstance4();
    }

    @Override
    public void onApplicationCreate(Application application) {
        PaySdk.getInstance4().applicationOnCreate(application);
    }

    @Override
    public void onApplicationAttachBaseContext(Application app, Context base) {
        PaySdk.getInstance4().applicationAttachBaseContext(app, base);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        PaySdk.getInstance4().activityOnCreate(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        PaySdk.getInstance4().activityOnNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PaySdk.getInstance4().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume(Activity activity) {
        PaySdk.getInstance4().activityOnResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        PaySdk.getInstance4().activityOnPause(activity);
    }
}
