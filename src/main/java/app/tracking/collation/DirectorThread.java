/*
 * Runs tracked events through two stages on one dedicated background looper. A submitted event is
 * first passed to a ConditionalTracker chosen by the event's type, and the result is posted back
 * to the same handler for reporting. Because both stages go through one HandlerThread, events are
 * handled one at a time in posting order.
 */
package app.tracking.collation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.track.event.ConditionalTracker;
import app.track.event.EventHandlerProvider;
import app.track.event.TrackEvent;
import app.track.reporter.ReportForwarder;
import sdk.core.util.CommonUtils;

public final class DirectorThread {
    public final Handler handler;

    public DirectorThread() {
        HandlerThread handlerThread = new HandlerThread("director_thread_track");
        handlerThread.start();
        // The looper comes from a thread started on the line above, so getLooper returns a running
        // looper.
        handler = new ThreadHandler(handlerThread.getLooper());
    }

    public static final class ThreadHandler extends Handler {
        public final ReportForwarder reportSender;

        public ThreadHandler(Looper looper) {
            super(looper);
            // The engine's reporter is read here, so init must assign it before constructing a
            // DirectorThread; it does, a few steps earlier.
            reportSender = new ReportForwarder(SolarEngine.getInstance().getReporter().getReporter());
        }

        @Override
        public void handleMessage(Message msg) {
            // For what 1, msg.obj holds whatever track returned, so a result that does not convert
            // back to a TrackEvent is dropped here.
            TrackEvent event = TrackEvent.fromObject(msg.obj);
            if (CommonUtils.isNull(event)) {
                return;
            }
            EventHandlerProvider eventTypeGenerator = event.getTrackEventType();
            if (CommonUtils.isNull(eventTypeGenerator)) {
                return;
            }
            // 0: process the event and queue the result, 1: report it
            switch (msg.what) {
                case 0:
                    // The tracker's output becomes a what 1 message on this same handler. It is
                    // therefore reported later in queue order, after any messages already waiting.
                    Message message = this.obtainMessage(1, new ConditionalTracker(eventTypeGenerator.getEventHandler()).track(event));
                    message.sendToTarget();
                    break;
                case 1:
                    if (CommonUtils.isNotNull(reportSender)) {
                        reportSender.report(event);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public void submit(TrackEvent e) {
        if (!CommonUtils.isNotNull(e)) {
            return;
        }
        // Null events never reach the queue; every queued event starts at stage 0.
        handler.obtainMessage(0, e).sendToTarget();
    }
}
