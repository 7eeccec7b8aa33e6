/*
 * Adds up played time by SystemClock.elapsedRealtime. Start or resume marks a start point, pause
 * adds the span since then, finish pauses and logs the total, and stop also clears it. The running
 * flag makes repeated starts or pauses have no effect.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.unionsdk.utils.LOG;

/** Times the player's game session: running while the game is in front, paused in the background. */
public class SessionManager {
    private final int appType;
    private boolean running;
    private long startedAt;
    private long playedMs;

    public SessionManager(Context context, int appType) {
        // The context is not kept; only appType is stored.
        this.appType = appType;
    }

    public boolean isRunning() { return running; }

    public void startSession() {
        if (running) return;
        running = true;
        // elapsedRealtime counts on through sleep and is not moved by wall-clock changes.
        startedAt = SystemClock.elapsedRealtime();
    }

    public void resumeSession() { startSession(); }

    public void pauseSession() {
        if (!running) return;
        // Started at 10 000 and paused at 25 000 adds 15 000 ms to the total.
        playedMs += SystemClock.elapsedRealtime() - startedAt;
        running = false;
    }

    public void finishSession() {
        pauseSession();
        LOG.d("SessionManager", "session played " + playedMs + "ms");
    }

    public void stopSession() {
        finishSession();
        playedMs = 0;
    }
}
