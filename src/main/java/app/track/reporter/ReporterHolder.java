package app.track.reporter;

/**
 * Supplies the reporter that tracked events are handed to.
 */
public interface ReporterHolder {

    /**
     * 获取 获取上报器
     *
     * @return reporter
     */
    Reporter getReporter();
}
