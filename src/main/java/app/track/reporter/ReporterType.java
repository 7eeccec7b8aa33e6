/*
 * An enum with a single constant, the default reporter type.
 */
package app.track.reporter;

public enum ReporterType {
    REPORTER_TYPE_DEFAULT
}
