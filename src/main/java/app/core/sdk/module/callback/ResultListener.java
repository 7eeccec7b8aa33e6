package app.core.sdk.module.callback;

/** Hears the login result. */
public interface ResultListener {
    void onSuccess();

    void onResult(int code, String message);
}
