package app.core.messaging;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler, shared by all callers. */
public class MessageDispatcher extends Handler {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private MessageDispatcher() {
        super(Looper.getMainLooper());
    }

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }
}
