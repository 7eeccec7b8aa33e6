package com.vivo.unionsdk.client;

/** The main-thread step of a login: runs the task that opens the login page. */
public class LoginRunnable implements Runnable {
    public final LoginTask loginTask;

    public LoginRunnable(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void run() {
        new LoginSafetyTask(this).run();
    }
}
