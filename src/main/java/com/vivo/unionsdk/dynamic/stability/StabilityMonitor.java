package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

/** Records the SDK's own crashes and caught exceptions (to the log; no report server is known here). */
public class StabilityMonitor {
    private static final StabilityMonitor INSTANCE = new StabilityMonitor();
    private Context context;

    public static StabilityMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void report(Throwable t, boolean fatal) {
        LOG.e("StabilityMonitor", (fatal ? "fatal: " : "caught: ") + t, t);
    }

    public void reportCrash(Throwable t, boolean fatal) { report(t, fatal); }
    public void reportError(Throwable t, boolean fatal) { report(t, fatal); }
    public void reportException(Throwable t, boolean fatal) { report(t, fatal); }
}
