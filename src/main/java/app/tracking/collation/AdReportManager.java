package app.tracking.collation;

/** The engine's analytics slot; nothing fills it yet. */
public final class AdReportManager {
}
