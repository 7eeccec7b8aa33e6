/*
 * Installs itself as the process-wide default uncaught-exception handler when the singleton is
 * first built, and keeps the handler that was installed before it. On a crash it renders the
 * throwable and its first cause as text, with each stack capped at twenty frames. It tracks an
 * app-crash event only when that text mentions a fixed package prefix. It then waits 500 ms and
 * passes the crash on to the previous handler, or kills the process if there was none.
 */
package sdk.crash;

import android.annotation.SuppressLint;
import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.tracking.collation.SolarEngine;
import app.tracking.collation.EventTracker;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import sdk.core.util.CommonUtils;

import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Whatever default handler was installed when this instance was built; crashes are chained to
     * it so that handler still runs.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Frames beyond this count are summarised; a 25-frame stack prints 20 "at" lines and then "...
     * 5 more".
     */
    private static final int MAX_TRACE_LINES = 20;

    public static final class Holder
    {
        /**
         * Built on first access to Holder, so the handler is installed lazily through getInstance.
         */
        public static final CrashHandler INSTANCE = new CrashHandler();

        public  static  CrashHandler getInstance()
        {
            return Holder.INSTANCE;
        }
    }

    public static  CrashHandler getInstance()
    {
        return Holder.getInstance();
    }

    /**
     * Reads the current default before replacing it; swapping these two lines would make the
     * handler chain to itself. Each further construction captures whatever is default at that
     * moment, which may be an earlier instance.
     */
    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 这里写入的只是对应按行切割的堆栈行
     */
    public final void writeStackTrace(final StackTraceElement[] stackTraceElements, final PrintWriter writer) {

        if (CommonUtils.isNull(stackTraceElements) || CommonUtils.isNull(writer)) {
            return;
        }

        for (int i = 0; i < Math.min(stackTraceElements.length, MAX_TRACE_LINES); i++) {
            writer.println("\tat " + stackTraceElements[i]);
        }

        if (stackTraceElements.length > MAX_TRACE_LINES) {
            writer.println("\t... " + (stackTraceElements.length - MAX_TRACE_LINES) + " more");
        }
    }

    /**
     * 结束进程
     */
    public final void killProcess() {
        try {
            // Any exception from killing or exiting is ignored.
            Process.killProcess(Process.myPid());
            System.exit(10);
        } catch (Exception localException) {

        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (CommonUtils.isNull(throwable)) {
                return;
            }

            // 提取崩溃堆栈信息
            final StringWriter stringWriter = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(stringWriter);

            // 处理不安全的地方
            if (CommonUtils.isNull(printWriter)) {
                return;
            }
            final StackTraceElement[] stackTraceElement = throwable.getStackTrace();
            if (CommonUtils.isNull(stackTraceElement)) {
                return;
            }

            printWriter.println(throwable);
            writeStackTrace(stackTraceElement, printWriter);

            // 如果有cause
            Throwable cause = throwable.getCause();
            // Only one level of cause is written; deeper causes are left out.
            if (CommonUtils.isNotNull(cause)) {
                printWriter.println("Caused by: " + cause);
                writeStackTrace(cause.getStackTrace(), printWriter);
            }

            printWriter.close();
            String errorMessage = stringWriter.toString();
            // Crashes whose text never mentions the package prefix are not tracked, but they are
            // still chained below.
            if(CommonUtils.isNotEmpty(errorMessage)&&errorMessage.contains("com.reyun.solar.engine")) {
                JSONObject properties = new JSONObject();
                properties.put("sesdk_crash_msg",errorMessage);
                TrackEvent event=new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APP_CRASH,
                        "_appCrash",null,null,properties);
                EventTracker.getInstance().trackEvent(event);

            }

        } catch (Exception ex) {
            // Failures while building or tracking the event are only logged, so the crash still
            // reaches the handoff below.
            Log.e("SE.SolarEngineCrashHandler", ex.toString());
        }

        try {
            // Pauses 500 ms before the handoff, whether or not an event was tracked; an interrupt
            // is only logged.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Log.e("SE.SolarEngineCrashHandler", e.toString());
        }

        // With no previous handler the process is ended directly.
        if (CommonUtils.isNotNull(defaultHandler)) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            killProcess();
        }
    }
}
