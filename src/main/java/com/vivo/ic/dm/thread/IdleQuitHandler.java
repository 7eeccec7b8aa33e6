/*
 * A Handler that ends its own looper thread after about ten seconds with nothing left to do. Each
 * non-quit send aimed at a later time raises lastDeadline and cancels a pending quit. After each
 * dispatched message, scheduleQuit arms the quit message, but only once that latest target time
 * has passed. When the quit message is handled, the handler removes itself from ThreadManager,
 * which quits the looper.
 */
package com.vivo.ic.dm.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ic.VLog;

public class IdleQuitHandler extends Handler {

    private static final String TAG = null;
    private static final boolean DEBUG = true;
    /** in ms. handler 空闲超时退出的 最大时间 */
    private static final int IDLE_TIMEOUT_MS = 10 * 1000;

    private static final int QUIT_WHAT = -27;

    /**
     * Latest uptime any non-quit message was sent for. It starts at -1, so a dispatch before any
     * tracked send counts as idle.
     */
    private long lastDeadline;

    /**
     * Set once the quit message has run, which stops any further quit scheduling for this handler.
     */
    private boolean quitScheduled = false;

    private final String threadName;

    public IdleQuitHandler(String threadName, Looper looper) {
        super(looper);
        this.lastDeadline = -1;
        this.threadName = threadName;
        if (DEBUG) {
            logDebug(HexDecryptUtils.decrypt(new byte[]{}, 163));
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (DEBUG) {
            logDebug(HexDecryptUtils.decrypt(new byte[]{}, 68) + msg.what);
        }
        super.dispatchMessage(msg);
        // Runs after the message, so idle time is measured from when the message finishes.
        scheduleQuit();
    }

    @Override
    public void handleMessage(Message msg) {
        if (DEBUG) {
            logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 31) + msg.what);
        }

        if (msg.what == QUIT_WHAT) {
            // ThreadManager drops this handler from its map and quits the looper, so a later post
            // under the same name gets a new thread.
            ThreadManager.getInstance().removeHandler(threadName);
            removeMessages(QUIT_WHAT);
            quitScheduled = true;
        } else {
            super.handleMessage(msg);
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (DEBUG) {
            logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 151) + msg.what);
        }

        // Example: a post for uptime 5000, made after one delayed to 20000, leaves lastDeadline at
        // 20000, so no quit is armed until that later message runs.
        if (msg.what != QUIT_WHAT && lastDeadline < uptimeMillis) {
            lastDeadline = uptimeMillis;
            removeMessages(QUIT_WHAT);
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    private void scheduleQuit() {
        if (quitScheduled) {
            return;
        }
        // lastDeadline == -1 代表线程未执行任何操作
        long dleTime = SystemClock.uptimeMillis() - lastDeadline;
        if (DEBUG) {
            logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 177) + dleTime + Base64DecryptUtils.decrypt(new byte[]{}, 90));
        }

        // A negative value means a message is still due later, and its own dispatch will schedule
        // the quit; e.g. dispatched at 30000 with lastDeadline 30000, it arms a quit at 40000.
        if (dleTime >= 0) {
            removeMessages(QUIT_WHAT);
            sendEmptyMessageDelayed(QUIT_WHAT, IDLE_TIMEOUT_MS);
        }
    }

    private void logDebug(String msg) {
        msg = threadName + HexDecryptUtils.decrypt(new byte[]{}, 237) + msg;
        VLog.d(HexDecryptUtils.decrypt(new byte[]{}, 67), msg);
    }
}
