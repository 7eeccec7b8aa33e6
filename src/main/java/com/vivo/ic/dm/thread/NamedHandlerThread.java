/*
 * A HandlerThread whose one-argument constructor takes its OS priority from
 * PriorityThread.highPriority, read and logged at construction time: BACKGROUND when the flag is
 * set, DEFAULT otherwise. The two-argument form uses the priority as given.
 */
package com.vivo.ic.dm.thread;

import android.os.HandlerThread;
import android.os.Process;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ic.VLog;

public class NamedHandlerThread extends HandlerThread {

    private static final String TAG = null;

    public NamedHandlerThread(String name) {
        super(name, isHighPriority(name) ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * Logs the flag together with the thread name, then returns it unchanged.
     */
    private static boolean isHighPriority(String name) {
        boolean highPriority = PriorityThread.highPriority;
        String msg = HexDecryptUtils.decrypt(new byte[]{}, 216) + highPriority + Base64DecryptUtils.decrypt(new byte[]{}, 239) + name;
        VLog.d(Base64DecryptUtils.decrypt(new byte[]{}, 57), msg);
        return highPriority;
    }

    public NamedHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
