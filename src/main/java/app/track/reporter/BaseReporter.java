/*
 * Routes events either to a background handler thread or into the local event database. process
 * sends record-log events ("sesdk_recordLog" of SDK record type), and all other events when the
 * config asks for direct dispatch, as message 10011 to a ReportHandler on its own HandlerThread.
 * Otherwise it stores the event through EventDbManager with an importance level. The handler
 * passes record-log events to RecordLogReporter and wraps the others as CachedEvent objects
 * enqueued on EventReporter.
 */
package app.track.reporter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.tracking.collation.SolarEngine;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.track.store.CachedEvent;
import app.track.store.EventDbManager;
import sdk.api.report.EventReporter;
import sdk.api.report.RecordLogReporter;
import sdk.core.util.CommonUtils;

public abstract class BaseReporter extends Reporter {
    /**
     * Runs on the reporter thread's looper, so the reporting and enqueue calls below happen off
     * the caller's thread; it acts only on messages whose what is 10011.
     */
    public static final class ReportHandler extends Handler {
        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10011) {
                TrackEvent trackEvent = (TrackEvent) msg.obj;
                if (CommonUtils.isNull(trackEvent)) {
                    return;
                }
                // This is the same test used in process, so record-log events reach
                // RecordLogReporter whether or not direct dispatch is on.
                if (trackEvent.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD && trackEvent.getCustomEventName().equals("sesdk_recordLog")) {
                    RecordLogReporter reporterRecordLog = RecordLogReporter.getInstance();
                    reporterRecordLog.track(trackEvent);
                } else {
                    try {
                        // Events on this path get state 0, the current time as ts, the event's
                        // track time as tms and importance level 101 regardless of type, unlike
                        // the stored path in process.
                        CachedEvent event = new CachedEvent(trackEvent.getTrackEventData().toString(), trackEvent.getUuid(), 0, System.currentTimeMillis(), trackEvent.getTrackTime(),
                                trackEvent.getTrackEventType().getEventName(), 101);
                        EventReporter.getInstance().enqueue(event);
                    } catch (Exception ignored) {

                    }

                }
            }
        }
    }

    public final Handler handler;

    public BaseReporter() {
        // The thread is started before getLooper is called, so the handler is bound to a running
        // looper.
        HandlerThread handlerThread = new HandlerThread("reporter_handler_thread");
        handlerThread.start();
        handler = new ReportHandler(handlerThread.getLooper());
    }

    @Override
    public void process(TrackEvent trackEvent) {
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.Reporter", "report " + trackEvent.toString());
        final TrackEventType eventType = trackEvent.getTrackEventType();
        final Message msg = Message.obtain();
        if (eventType == TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD && trackEvent.getCustomEventName().equals("sesdk_recordLog")) {
            dispatchMessage(trackEvent, msg);
        } else {
            if (SolarEngine.getInstance().getConfig().isDirectDispatch()) {
                dispatchMessage(trackEvent, msg);
            } else {
                try {
                    final int importanceLevel;
                    // Example: an APPLICATION_START event is stored with level 100, while an
                    // APPLICATION_LOGIN event gets 101.
                    if (trackEvent.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL ||
                            trackEvent.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START ||
                            trackEvent.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT) {
                        importanceLevel = 100;
                    } else {
                        importanceLevel = 101;
                    }
                    CachedEvent event = new CachedEvent(trackEvent.getTrackEventData().toString(), trackEvent.getUuid(), 0, System.currentTimeMillis(),
                            trackEvent.getTrackTime(), trackEvent.getTrackEventType().getEventName(), importanceLevel);
                    EventDbManager.getInstance().insertEvent(event);

                } catch (Exception e) {
                    SolarEngine.getInstance().getLogger().printThrowable(e);
                }
            }
        }
    }

    public final void dispatchMessage(TrackEvent trackEvent, Message msg) {
        // 10011 is the only what value ReportHandler acts on, so this value and the check in
        // handleMessage must stay equal.
        msg.what = 10011;
        msg.obj = trackEvent;
        handler.sendMessage(msg);
    }

}
