package com.vivo.sdkplugin.step;

/** One step of an authentication session; calls proceed on its session to go to the next. */
public interface Step {
    interface Session {
        void proceed();
    }

    void execute(Session session);
}
