/*
 * Keeps one process-wide integer state and a list of ActivityStateCallback listeners, and owns a
 * ForegroundActivityTracker that feeds lifecycle events back into that state. init registers the
 * tracker with the Application and seeds it with known activities, and that seeding adds the
 * tracker as a listener. setState notifies listeners synchronously on the caller's thread, only
 * when the value changes. addListener instead replays a chain of states on the UI thread, so a
 * late listener catches up to the current one.
 */
package com.vivo.unionsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.activity.state.ForegroundActivityTracker;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackManager {
    /**
     * Starts at 1, which is also the first value replayed to every new listener;
     * ForegroundActivityTracker pushes no states while the value is still 1.
     */
    private int state = 1;
    private List<ActivityStateCallback> listeners;
    private ForegroundActivityTracker foregroundTracker;

    public int getState() {
        return state;
    }

    private ActivityStackManager() {
        listeners = new ArrayList<>();
        foregroundTracker = new ForegroundActivityTracker();
    }

    public static class InstanceHolder {
        /**
         * Created once, when the holder class is first initialized by the first getInstance call.
         */
        private final static ActivityStackManager instance = new ActivityStackManager();

        public static ActivityStackManager getInstance() {
            return instance;
        }
    }

    public static ActivityStackManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void removeListener(ActivityStateCallback callback) {
        listeners.remove(callback);
    }

    public void init(Context context, SparseArray<ActivityInfo> activities) {
        foregroundTracker.register(context);
        foregroundTracker.restoreActivities(activities);
    }

    public Activity getForegroundActivity() {
        return foregroundTracker.getForegroundActivity();
    }

    public void addListener(ActivityStateCallback callback) {
        // A duplicate add leaves the list unchanged, but the replay below still runs, so the
        // listener receives the catch-up sequence again.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }

        notifyListener(callback);
    }

    // Replays the state transitions leading up to the current state to the given listener
    private void notifyListener(final ActivityStateCallback callback) {
        // Captured before posting, so the replay reflects the state at add time rather than when
        // the UI thread runs the task.
        final int currentState = state;
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                callback.onStateChanged(1);
                // Replay mapping: current 1 gives 1; 2 or 6 gives 1,2; 3 or 5 gives 1,2,3; 4 gives
                // 1,2,3,4; any other value, such as 7, gives only 1.
                if (currentState == 2 || currentState == 6) {
                    callback.onStateChanged(2);
                }
                if (currentState == 3 || currentState == 5) {
                    callback.onStateChanged(2);
                    callback.onStateChanged(3);
                }
                if (currentState == 4) {
                    callback.onStateChanged(2);
                    callback.onStateChanged(3);
                    callback.onStateChanged(4);
                }
            }
        });
    }

    public void setState(int newState) {
        // A repeated value is only logged and reaches no listener.
        if (state == newState) {
            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 217), HexDecryptUtils.decrypt(new byte[]{}, 100) + newState);
            return;
        }
        state = newState;
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 106), Base64DecryptUtils.decrypt(new byte[]{}, 175) + newState);

        // Iterating a copy lets a listener remove itself during the callback, as
        // ForegroundActivityTracker does on state 2, without disturbing the loop.
        List<ActivityStateCallback> temp = new ArrayList<>(listeners);
        for (ActivityStateCallback callback : temp) {
            callback.onStateChanged(newState);
        }
    }
}
