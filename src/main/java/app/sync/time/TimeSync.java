package app.sync.time;

public class TimeSync {
    public static TimeSync instance;
    public long lastSyncTime = 0;

    public static TimeSync getInstance() {
        if (instance == null) {
            instance = new TimeSync();
        }
        return instance;
    }
}
