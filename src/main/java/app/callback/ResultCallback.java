package app.callback;

/** Told the result of a social-platform call (login, share, user info); null where no platform answers. */
public interface ResultCallback {
    void onResult(InitResult result);
}
