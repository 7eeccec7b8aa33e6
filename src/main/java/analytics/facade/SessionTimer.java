/*
 * Measures time the app is in use by adding the whole seconds between calls to tick, or update, to
 * in-memory counters. resume must run first to set the start point, since tick counts nothing
 * while lastTickTime is zero. The daily counter is always stored. Today's counter is stored only
 * when a saved date matches today, and the recent counter only when a saved timestamp is under one
 * day old.
 */
package analytics.facade;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.MmkvStore;

public class SessionTimer {

    public long totalDuration;
    public long dailyDuration;
    public long todayDuration;
    public long recentDuration;
    public long lastTickTime;

    /**
     * Compares the stored date string with the result of getTodayDate.
     */
    public boolean isToday() {
        String today = MmkvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 3), "");
        String currentDate = getTodayDate();
        return today.equals(currentDate);
    }

    // Adds the whole seconds since the last tick to the counters and stores them
    public void tick() {
        if (lastTickTime > 0) {
            // Example: lastTickTime 10000 and now 12500 gives 2 seconds. lastTickTime then moves
            // to 12000, so the leftover 500 ms carries into the next tick instead of being lost.
            long elapsed = (Utils.getElapsedTime() - lastTickTime) / 1000;
            if (elapsed > 0) {
                totalDuration += elapsed;
                dailyDuration += elapsed;
                MmkvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 119), dailyDuration);

                if (isToday()) {
                    todayDuration += elapsed;
                    MmkvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 150), todayDuration);
                }

                if (isRecent()) {
                    recentDuration += elapsed;
                    MmkvStore.putLong(Base64DecryptUtils.decrypt(new byte[]{}, 130), recentDuration);
                }
            }
            lastTickTime += elapsed * 1000;
        }
    }

    public void stop() {

    }

    // True within one day after the stored timestamp
    public boolean isRecent() {
        long current = System.currentTimeMillis();
        // With no stored timestamp, the default 0 makes the difference the full clock value, far
        // beyond one day, so the result is false.
        long installTimestamp = MmkvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 142), 0);
        long difference = current - installTimestamp;

        if (difference > 0 && difference <= 86400000L) {
            return true;
        } else {
            return false;
        }
    }

    public final String getTodayDate() {
        SimpleDateFormat format = new SimpleDateFormat(HexDecryptUtils.decrypt(new byte[]{}, 174), Locale.CHINA);
        return format.format(new Date(System.currentTimeMillis()));
    }

    public void update() {
        tick();
    }

    public void pause() {

    }

    public void resume() {
        lastTickTime = Utils.getElapsedTime();
    }
}
