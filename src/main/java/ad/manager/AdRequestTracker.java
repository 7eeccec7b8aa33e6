/*
 * Tracks ad request, attempt and click strings and reports events. recordRequest counts every
 * call, keeps up to nine timestamps and logs milestone events through reportState. For strings
 * that isAllowed accepts, recordRequest writes 2 and recordAttempt writes 1 into a 16-slot ring,
 * and six request slots trigger onBlocked and clear the ring. recordClick counts accepted strings
 * per time window and calls reset after more than 100. Events reach LogReporter and ReportClient
 * through logEvent; only the ring updates are synchronized.
 */
package ad.manager;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.report.ReportClient;
import com.rentatec.agh.xxy.wqe.xxx.Utils;

import app.core.singleton.SingletonBase;
import app.init.LogReporter;
import app.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdRequestTracker extends SingletonBase {
    public static final AdRequestTracker INSTANCE = new AdRequestTracker();
    /**
     * Start time of the current recordClick window, compared against Utils.getCurrentTime().
     */
    public long windowStart;
    /**
     * Number of ring entries holding 2, kept in step by recordAttempt and recordRequest.
     */
    public int activeSlots;
    public int windowCount;
    /**
     * Every recordRequest call, accepted or not; nothing here resets it.
     */
    public int callCount;
    /**
     * Next ring write position before taking modulo 16; grows by one per write and returns to 0
     * only when the ring is cleared.
     */
    public int cursor;
    /**
     * recordRequest calls whose string equals one fixed value; reportState logs at 10, 20 and 30.
     */
    public int matchCount;
    /** Ring buffer of the last 16 outcomes: 1 marks an attempt, 2 marks a request. */
    public final int[] slots = new int[16];
    public ArrayList<Long> timestamps = new ArrayList();

    public static AdRequestTracker obtain() {
        return INSTANCE;
    }

    /**
     * Called from recordClick once a window passes 100 accepted clicks; it only logs and changes
     * no counters.
     */
    public final void reset() {
        log(HexDecryptUtils.decrypt(new byte[0], 17));
        AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[0], 185), HexDecryptUtils.decrypt(new byte[0], 166));
    }

    public void recordAttempt(String str) {
        // Rejected strings leave the ring and its counters untouched.
        if (isAllowed(str)) {
            synchronized (this.slots) {
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[0], 124), Base64DecryptUtils.decrypt(new byte[]{51, 114, 72, 102, 116, 115, 75, 116, 51, 52, 122, 107, 105, 47, 122, 99, 47, 78, 121, 47, 48, 55, 114, 90, 115, 118, 79, 100, 43, 97, 114, 67, 114, 100, 113, 90, 57, 111, 80, 116, 109, 101, 114, 75, 57, 57, 99, 61, 10}, 179) + this.cursor + HexDecryptUtils.decrypt(new byte[0], 186) + this.activeSlots);
                int i = this.cursor;
                int i2 = i % 16;
                int[] iArr = this.slots;
                // Overwriting a request slot with an attempt lowers the request count. Example:
                // cursor 17 writes slot 1; if slot 1 held 2, activeSlots drops by one.
                if (iArr[i2] == 2) {
                    this.activeSlots--;
                }
                iArr[i % 16] = 1;
                this.cursor = i + 1;
            }
        }
    }

    public void report(Map<String, String> map) {
        logEvent(Base64DecryptUtils.decrypt(new byte[0], 221), map);
        AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[0], 136), HexDecryptUtils.decrypt(new byte[0], 84));
    }

    /**
     * Logs an event when the call count or the match count reaches one of its marks.
     */
    public void reportState() {
        String decrypt;
        // Each mark fires only when the count equals it exactly, so counts past 50 log nothing
        // more.
        int i = this.callCount;
        if (i != 20) {
            if (i != 30) {
                if (i != 40) {
                    if (i == 50) {
                        decrypt = HexDecryptUtils.decrypt(new byte[0], 144);
                        log(decrypt);
                    }
                } else {
                    decrypt = Base64DecryptUtils.decrypt(new byte[0], 84);
                    log(decrypt);
                }
            } else {
                decrypt = HexDecryptUtils.decrypt(new byte[0], 57);
                log(decrypt);
            }
        } else {
            decrypt = HexDecryptUtils.decrypt(new byte[0], 218);
            log(decrypt);
        }
        // Match marks are checked independently of call marks, so one call can log two events.
        i = this.matchCount;
        if (i != 10) {
            if (i != 20) {
                if (i != 30) {
                    return;
                }
                decrypt = Base64DecryptUtils.decrypt(new byte[0], 65);
            } else {
                decrypt = HexDecryptUtils.decrypt(new byte[0], 248);
            }
        } else {
            decrypt = Base64DecryptUtils.decrypt(new byte[0], 66);
        }
        log(decrypt);
    }

    public final boolean isAllowed(String str) {
        // Null or empty strings are rejected; otherwise the lowercased string passes only if it
        // contains none of three fixed substrings.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        str = str.toLowerCase();
        return (str.contains(HexDecryptUtils.decrypt(new byte[0], 167)) || str.contains(HexDecryptUtils.decrypt(new byte[0], 112)) || str.contains(HexDecryptUtils.decrypt(new byte[0], 125))) ? false : true;
    }

    public final void onBlocked() {
        log(HexDecryptUtils.decrypt(new byte[0], 184));
        AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[0], 195), HexDecryptUtils.decrypt(new byte[0], 239));
    }

    public void log(String str) {
        logEvent(str, null);
    }

    /**
     * A map goes to LogReporter.sendEvent, otherwise to reportEvent; both paths then send to
     * ReportClient with a copy of the map, ignoring any exception it throws.
     */
    public void logEvent(String str, Map<String, String> map) {
        if (map != null) {
            LogReporter.sendEvent(str, map);
        } else {
            LogReporter.reportEvent(str);
        }
        try {
            Map<String, Object> hashMap = new HashMap<>();
            if (map != null) {
                hashMap.putAll(map);
            }
            ReportClient.trackEvent(str, hashMap);
        } catch (Exception unused) {
        }
    }

    public void recordRequest(String str) {
        // Counted before any filtering, so rejected strings still move the counters and
        // timestamps. str must be non-null because equals is called on it.
        this.callCount++;
        if (str.equals(HexDecryptUtils.decrypt(new byte[0], 205))) {
            this.matchCount++;
        }
        // Keeps up to nine timestamps; a full list spanning at most 180 is logged and cleared.
        if (this.timestamps.size() >= 9) {
            if (this.timestamps.size() == 9) {
                // Example: with nine stamps, an oldest one 120 old clears the list and logs, while
                // one 200 old is dropped and now is appended, keeping nine.
                if (Utils.getCurrentTime() - ((Long) this.timestamps.get(0)).longValue() <= 180) {
                    this.timestamps.clear();
                    log(HexDecryptUtils.decrypt(new byte[0], 128));
                } else {
                    this.timestamps.remove(0);
                    this.timestamps.add(Long.valueOf(Utils.getCurrentTime()));
                }
            }
        } else {
            // Below nine stamps the call just appends, so the tenth call is the first that can
            // log.
            this.timestamps.add(Long.valueOf(Utils.getCurrentTime()));
        }
        reportState();
        if (isAllowed(str)) {
            synchronized (this.slots) {
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[0], 167), HexDecryptUtils.decrypt(new byte[0], 134) + this.cursor + Base64DecryptUtils.decrypt(new byte[0], 15) + this.activeSlots);
                int i = this.cursor;
                int i2 = i % 16;
                int[] iArr = this.slots;
                // The count rises only when the slot did not already hold 2, so activeSlots stays
                // equal to the number of 2s in the ring.
                if (iArr[i2] != 2) {
                    this.activeSlots++;
                }
                iArr[i % 16] = 2;
                this.cursor = i + 1;
                AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[0], 67), Base64DecryptUtils.decrypt(new byte[0], 198) + this.cursor + Base64DecryptUtils.decrypt(new byte[0], 58) + this.activeSlots);
                // Example: six request writes within sixteen positions, none overwritten by an
                // attempt, reach 6; the ring is zeroed from a fresh array and the cursor restarts
                // at 0.
                if (this.activeSlots >= 6) {
                    onBlocked();
                    this.cursor = 0;
                    this.activeSlots = 0;
                    System.arraycopy(new int[16], 0, this.slots, 0, 16);
                }
            }
        }
    }

    public void recordClick(String str) {
        if (isAllowed(str)) {
            String str2 = Base64DecryptUtils.decrypt(new byte[0], 101) + this.windowCount + HexDecryptUtils.decrypt(new byte[0], 190) + this.windowStart;
            AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[0], 106), str2);
            // Starts a new counting window once 60000 has passed or the clock went back.
            long gGFzDZHmbBxY = Utils.getCurrentTime() - this.windowStart;
            if (gGFzDZHmbBxY > 60000L || gGFzDZHmbBxY < 0) {
                this.windowStart = Utils.getCurrentTime();
                this.windowCount = 0;
            }
            this.windowCount++;
            // The 101st accepted call in one window restarts the window and calls reset.
            if (this.windowCount > 100) {
                this.windowStart = Utils.getCurrentTime();
                this.windowCount = 0;
                reset();
            }
        }
    }
}
