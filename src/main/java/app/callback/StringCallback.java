package app.callback;

/** Told a string value once it is known. */
public interface StringCallback {
    void onResult(String value);
}
