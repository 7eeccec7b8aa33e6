/*
 * Plugin that hands each application and Activity lifecycle callback, plus init, to the AdSdk
 * singleton one to one, adding no logic of its own. The order of calls is whatever order the
 * plugin host uses.
 */
package analytics.facade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evtelin.dispatch.facade.AdSdk;
import com.razerdp.annotations.modules.ServiceImpl;

import app.core.sdk.module.plugin.ExtendedPlugin;

@ServiceImpl
public class ServiceAdapter implements ExtendedPlugin {
    @Override
    public void ensureInstance() {
        AdSdk.getInstance();
    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context baseContext) {
        // Android runs attachBaseContext before onCreate, so AdSdk receives the base context
        // before applicationOnCreate.
        AdSdk.getInstance().applicationAttachBaseContext(application, baseContext);

    }

    @Override
    public void onApplicationCreate(Application application) {
        AdSdk.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        AdSdk.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        AdSdk.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        AdSdk.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        AdSdk.getInstance().activityOnDestroy(activity);
    }

    @Override
    public void init(Context baseContext) {
        AdSdk.getInstance().init(baseContext);
    }
}
