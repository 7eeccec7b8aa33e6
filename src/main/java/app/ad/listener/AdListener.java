package app.ad.listener;

/** Process-wide state the debug panel reads: whether its password was given in this run. */
public final class AdListener {
    public static boolean unlocked;

    private AdListener() {
    }
}
