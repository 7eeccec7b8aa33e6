/*
 * Singleton that keeps the first-launch time persistently in MmkvStore and the current session's
 * start in memory, and reports elapsed time from each; init sets both and is called from
 * MmkvStore.init.
 */
package app.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.core.singleton.SingletonBase;

public class SessionTimer extends SingletonBase {

    public long sessionStartMillis;

    public long firstLaunchMillis;

    public static SessionTimer getInstance() {
        return (SessionTimer) SingletonBase.getInstance(SessionTimer.class);
    }

    /**
     * Clamped to 0 when the clock reads at or before the start; otherwise whole seconds are
     * truncated, e.g. 2500 ms elapsed gives 2.
     */
    public int getElapsedSeconds() {
        long now = System.currentTimeMillis();
        if (now > sessionStartMillis) {
            return (int) ((now - sessionStartMillis) / 1000);
        }
        return 0;
    }

    public void init() {
        long now = System.currentTimeMillis();
        firstLaunchMillis = MmkvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 172), 0L);
        // A stored 0 means no first launch is recorded yet, so now is written and used instead.
        if (0 == firstLaunchMillis) {
            MmkvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 198), now);
            firstLaunchMillis = now;
        }
        long sessionCount = MmkvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 78), 0L);
        MmkvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 136), now);
        sessionStartMillis = now;
    }

    public long getMillisSinceFirstLaunch() {
        long now = System.currentTimeMillis();
        if (now > this.firstLaunchMillis) {
            return now - this.firstLaunchMillis;
        }
        return 0L;
    }
}
