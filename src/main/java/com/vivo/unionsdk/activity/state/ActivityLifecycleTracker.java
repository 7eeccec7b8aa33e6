/*
 * Tracks the lifecycle phase of each live activity by registering one ActivityLifecycleCallbacks
 * on the Application. Callbacks map to numbers: 1 created, 2 started, 3 resumed, 4 paused, 5
 * stopped, 6 destroyed, and saving instance state records nothing. Every event goes through the
 * overridable recordActivityState, so a subclass sees each transition and calls super to keep the
 * map current.
 */
package com.vivo.unionsdk.activity.state;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

public class ActivityLifecycleTracker {
    /**
     * Keyed by activity hashCode; holds only activities not yet destroyed, and subclasses read and
     * write it directly.
     */
    public SparseArray<ActivityInfo> activityInfos = new SparseArray<>();

    public void register(Context context) {
        // The application context must be an Application, otherwise the cast throws
        // ClassCastException.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregister(Context context) {
        Application application = (Application) context.getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Field initializers run before any constructor body, so this instance exists before register
     * or unregister can use it.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            recordActivityState(activity, 1);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            recordActivityState(activity, 2);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            recordActivityState(activity, 3);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            recordActivityState(activity, 4);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            recordActivityState(activity, 5);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            recordActivityState(activity, 6);
        }
    };

    /*
     * record hash and state, destroyed activities are removed
     * */
    public void recordActivityState(Activity activity, int mState) {

        // The key is the instance hashCode, so every callback for the same activity object updates
        // the same entry.
        int hash = activity.hashCode();
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 209), Base64DecryptUtils.decrypt(new byte[]{}, 50) + hash
                + HexDecryptUtils.decrypt(new byte[]{}, 219) + mState);

        // Destroyed activities are removed rather than stored, so no entry ever holds 6; removing
        // an absent key does nothing.
        if (mState == 6) {
            activityInfos.remove(hash);
        } else {
            // An existing entry is updated in place; an activity first seen mid-lifecycle, such as
            // one resumed before registration, gets a new entry with that state.
            if (activityInfos.get(hash) != null) {
                activityInfos.get(hash).mState = mState;
            } else {
                activityInfos.put(hash, new ActivityInfo(activity, mState));
            }
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public SparseArray<ActivityInfo> getActivityInfos() {
        return activityInfos;
    }

}
