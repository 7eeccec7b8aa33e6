/*
 * Turns the top frame of a throwable's stack trace into a new StackTraceElement that keeps its
 * file name and line number, uses "_" as the method name, and uses the context string as a suffix
 * of the class name. For example, context "foo" gives class "_COROUTINE.foo".
 */
package app.coroutine;

// Builds an artificial stack frame whose class name is "_COROUTINE.<name>".
public final class RetryExecutor {
    private static final String _COROUTINE;

    static {
        _COROUTINE = "_COROUTINE";
    }

    public static final StackTraceElement createFrame(Throwable theCache, String context) {
        return buildFrame(theCache, context);
    }

    private static final StackTraceElement buildFrame(Throwable $this$buildFrame, String atown) {
        // Index 0 needs a non-empty stack trace; a throwable with no frames throws
        // ArrayIndexOutOfBoundsException here.
        StackTraceElement element = $this$buildFrame.getStackTrace()[0];
        return new StackTraceElement(_COROUTINE + '.' + atown, "_", element.getFileName(), element.getLineNumber());
    }

    public static final String get_COROUTINE() {
        return _COROUTINE;
    }
}
