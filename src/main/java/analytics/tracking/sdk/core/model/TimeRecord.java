/*
 * Holds a start and end time as plain longs, with no unit imposed and no check that the end
 * follows the start.
 */
package analytics.tracking.sdk.core.model;

public class TimeRecord {

    public long startTime;
    public long endTime;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

}
