/*
 * Adds no behavior to BaseReporter, so it reports events exactly as its parent does.
 */
package app.track.reporter;

public class DefaultReporter extends BaseReporter {

    {
        ReporterType type = ReporterType.REPORTER_TYPE_DEFAULT;
    }

}
