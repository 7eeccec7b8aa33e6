/*
 * Extends the lifecycle tracker to choose a foreground activity and to drive ActivityStackManager
 * states from lifecycle events. A resumed activity whose canonical class name passes
 * NetworkException.isTargetActivity becomes the foreground one; any other resumed activity becomes
 * the fallback, used when the foreground entry is gone. restoreActivities seeds the map and
 * subscribes to the manager, and on state 2 the tracker unsubscribes and pushes 3 and then 4 from
 * its stored activities. Lifecycle events push 3, 4, 5, 6 or 7, but only once the manager has left
 * state 1.
 */
package com.vivo.unionsdk.activity.state;

import android.app.Activity;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.NetworkException;
import com.vivo.unionsdk.activity.ActivityStackManager;
import com.vivo.unionsdk.activity.ActivityStateCallback;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

public class ForegroundActivityTracker extends ActivityLifecycleTracker implements ActivityStateCallback {

    /**
     * Both keys are 0 until a resume or restore sets them.
     */
    private int foregroundHash;
    private int fallbackHash;

    public ForegroundActivityTracker() {
    }

    public void restoreActivities(SparseArray<ActivityInfo> activities) {
        for (int i = 0; i < activities.size(); i++) {
            int key = activities.keyAt(i);
            LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 189), Base64DecryptUtils.decrypt(new byte[]{}, 9) + key);
            // Entries already recorded by live callbacks win over restored ones. A restored entry
            // in state 3 becomes the foreground without the target-activity check used on live
            // resumes.
            if (activityInfos.get(key) == null) {
                activityInfos.put(key, activities.valueAt(i));
                if (activities.valueAt(i).mState == 3) {
                    foregroundHash = key;
                }
            }
        }
        // addListener replays states on the UI thread, so onStateChanged can run right after
        // restoring.
        ActivityStackManager.getInstance().addListener(this);
    }

    public Activity getForegroundActivity() {
        ActivityInfo foregroundInfo = activityInfos.get(foregroundHash);
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 93), Base64DecryptUtils.decrypt(new byte[]{}, 167) + foregroundHash
                + HexDecryptUtils.decrypt(new byte[]{}, 82) + foregroundInfo);
        if (foregroundInfo != null) {
            return foregroundInfo.mActivity;
        } else {
            // With the foreground entry gone, for example after it was destroyed, the last
            // non-target resumed activity is returned, or null if that one is gone too.
            ActivityInfo fallbackInfo = activityInfos.get(fallbackHash);
            return fallbackInfo != null ? fallbackInfo.mActivity : null;
        }
    }

    @Override
    public void recordActivityState(Activity activity, int mState) {

        int hash = activity.hashCode();
        boolean isFirst = false;
        boolean isPause = false;
        boolean needChangeState = false; // set when the foreground activity is stopped

        // Measured before super records this event, so it is true for the first event after the
        // map was empty.
        if (activityInfos.size() == 0) {
            isFirst = true;
        }

        // Resume updates a tracked key; pause and stop matter only when they belong to the current
        // foreground activity.
        if (mState == 3) {
            if (NetworkException.isTargetActivity(activity.getClass().getCanonicalName())) {
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 93), Base64DecryptUtils.decrypt(new byte[]{}, 130));
                foregroundHash = hash;
            } else {
                LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 37), Base64DecryptUtils.decrypt(new byte[]{}, 152));
                fallbackHash = hash;
            }
        } else if (foregroundHash == hash) {
            //pause
            if (mState == 4) {
                LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 135), HexDecryptUtils.decrypt(new byte[]{}, 10));
                isPause = true;
            }
            //stop
            else if (mState == 5) {
                LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 66), HexDecryptUtils.decrypt(new byte[]{}, 169));
                needChangeState = true;
            }
        }

        LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 173), Base64DecryptUtils.decrypt(new byte[]{}, 59) + hash
                + HexDecryptUtils.decrypt(new byte[]{}, 224) + mState);
        // The map is updated before any state is pushed, so the final size check already reflects
        // a destroy of the last activity.
        super.recordActivityState(activity, mState);
        // While the manager is still in state 1, lifecycle events only update the map.
        if (ActivityStackManager.getInstance().getState() == 1) {
            return;
        }

        // Several states can be pushed by one event. Example: with an empty map and the manager at
        // 2, resuming a target activity pushes 3 here and then 4 below.
        if (isFirst) {
            ActivityStackManager.getInstance().setState(3);
        }

        if (needChangeState) {
            // A stop of the foreground activity pushes 7.
            ActivityStackManager.getInstance().setState(7);
        }

        if (isPause) {
            // A pause of the foreground activity pushes 5; otherwise a resume of a target activity
            // pushes 4.
            ActivityStackManager.getInstance().setState(5);
        } else if (mState == 3 && NetworkException.isTargetActivity(activity.getClass().getCanonicalName())) {
            ActivityStackManager.getInstance().setState(4);
        }

        //APP has no active Activity
        if (activityInfos.size() == 0) {
            // Example: destroying the only tracked activity empties the map and pushes 6.
            ActivityStackManager.getInstance().setState(6);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Only state 2 is handled. The tracker removes itself first, so later manager changes no
        // longer reach it; the manager iterates a copy, so removal during its loop leaves that
        // loop intact.
        if (state == 2) {
            ActivityStackManager.getInstance().removeListener(this);

            //APP has activities in stack
            if (activityInfos.size() > 0) {
                ActivityStackManager.getInstance().setState(3);
            }

            //APP's foreground activity is still in stack
            if (activityInfos.get(foregroundHash) != null) {
                ActivityStackManager.getInstance().setState(4);
            }
        }

    }

}
