/*
 * A Thread whose run lowers its own OS scheduling priority to THREAD_PRIORITY_BACKGROUND when the
 * shared static flag highPriority is set, and then runs as a plain Thread would. The constructors
 * only forward to Thread's.
 */
package com.vivo.ic.dm.thread;

import android.os.Process;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ic.VLog;

public class PriorityThread extends Thread {
    /**
     * Read by each thread when it starts running and by NamedHandlerThread when it is built, so
     * changing it affects only threads started or built afterwards.
     */
    public static boolean highPriority;
    private static final String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 9);

    @Override
    public void run() {
        if (highPriority) {
            try {
                // With no thread id given, this applies to the calling thread, which is this one.
                // A failure is logged and the body still runs.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            } catch (Exception e) {
                String msg = HexDecryptUtils.decrypt(new byte[]{}, 95) + e.getMessage();
                VLog.i(HexDecryptUtils.decrypt(new byte[]{}, 195), msg);
            }
        }
        super.run();
    }

    public PriorityThread() {
    }

    public PriorityThread(Runnable runnable) {
        super(runnable);
    }

    public PriorityThread(ThreadGroup threadGroup, Runnable runnable) {
        super(threadGroup, runnable);
    }

    public PriorityThread(String string) {
        super(string);
    }

    public PriorityThread(ThreadGroup threadGroup, String string) {
        super(threadGroup, string);
    }

    public PriorityThread(Runnable runnable, String string) {
        super(runnable, string);
    }

    public PriorityThread(ThreadGroup threadGroup, Runnable runnable, String string) {
        super(threadGroup, runnable, string);
    }

    public PriorityThread(ThreadGroup threadGroup, Runnable runnable, String string, long l) {
        super(threadGroup, runnable, string, l);
    }
}
