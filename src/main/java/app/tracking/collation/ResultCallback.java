package app.tracking.collation;

/** Init result: 0 on success, else the error code. */
public interface ResultCallback {
    void onResult(int code);
}
