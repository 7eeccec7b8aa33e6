package app.core.messaging.model;

/** A download's progress event, posted on the event bus: the task id, the bytes done and the total (-1 when unknown). */
public class FrameInfo {
    private final long timestamp;
    private final long done;
    private final long total;
    private final boolean finished;

    public FrameInfo(long timestamp, long done, long total, boolean finished) {
        this.timestamp = timestamp;
        this.done = done;
        this.total = total;
        this.finished = finished;
    }

    /** The task id that DownloadTaskManager handed out. */
    public long getTimestamp() {
        return timestamp;
    }

    public long getDone() {
        return done;
    }

    public long getTotal() {
        return total;
    }

    public boolean isFinished() {
        return finished;
    }
}
