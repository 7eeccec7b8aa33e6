package app.core.sdk.module.callback;

/** Hears the account callback: login (open id, user name, token), login cancelled, logout with its code. */
public interface ErrorReporter {
    void reportError(String openId, String userName, String token);

    void reset();

    void setErrorCode(int code);
}
