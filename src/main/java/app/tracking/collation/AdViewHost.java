package app.tracking.collation;

/** The engine's session state holder; nothing reads it yet. */
public final class AdViewHost {
}
