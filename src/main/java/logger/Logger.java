/*
 * Logging contract for the SDK. The three-argument error default routes to errorWithThrowable, so
 * implementers supply only the abstract methods.
 */
package logger;

public interface Logger {

    void error(String format, String arg);

    void printException(Exception e);

    void printThrowable(Throwable throwable);

    void errorWithThrowable(String msg, String path, Throwable e);

    default void error(String tag, String msg, Exception e) {
        errorWithThrowable(tag, msg, e);
    }

    void debug(String format, String eventName);

    void warn(String format, String eventName);

}
