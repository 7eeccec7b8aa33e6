/*
 * Callback that receives the priority, tag, message and throwable of each log call.
 */
package app.logging;

public interface LogPrinter {
	void println(int priority, String tag, String msg, Throwable throwable);
}
