/*
 * Stores analytics events and internal record logs in two SQLite tables, se_track_event and
 * se_record_log, behind one process-wide instance. init must run first to create dbHelper; until
 * then each database method hits a null helper inside its try block, logs the exception and
 * returns its default. Every database method opens the database, does its work in a transaction,
 * marks it successful only on the normal path, and passes the handle to endTransactionQuietly
 * (getDbFileSize ends it directly) so failures roll back. Rows carry integer state values: readers
 * pick states 0 and 3, updaters rewrite state, and trim methods purge state 2 and then cap row
 * counts. insertEvent also drives uploads through scheduleFlushIfNeeded, which counts rows and may
 * start an async send and replace the flush timer.
 */
package app.track.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.tracking.collation.EventTracker;
import app.tracking.collation.AdOptions;
import app.tracking.collation.SolarEngine;
import sdk.api.report.EventReporter2;
import analytics.tracking.sdk.core.model.AppConfig;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import sdk.core.util.CommonUtils;
import analytics.event.payload.EventCache;
import analytics.event.payload.EventNameJoiner;
import analytics.event.payload.EventPayloadBuilder;
import analytics.event.payload.PrefsStore;
import analytics.event.payload.UploadGate;

/**
 * Most methods are synchronized on this one instance, so their transactions run one at a time;
 * updateAllTrackEventState, scheduleFlushIfNeeded, getDbFileSize, findAppInstallEvents and
 * endTransactionQuietly take no lock.
 */
public final class EventDbManager {

    /**
     * Assigned only by init and replaced on every successful init call; it is public, so other
     * code can also swap it.
     */
    public EventDbHelper dbHelper;

    public EventDbManager() {
    }

    /**
     * Lazy holder: the JVM creates INSTANCE the first time InstanceHolder is touched, which
     * happens on the first getInstance call, and class initialization makes that creation happen
     * once across threads.
     */
    public static final class InstanceHolder {
        public static final EventDbManager INSTANCE = new EventDbManager();

        public static EventDbManager get() {
            return INSTANCE;
        }
    }

    /**
     * Returns the same instance on every call; its dbHelper still needs init before any query
     * works.
     */
    public static EventDbManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Purges state 2 rows, then trims only when more than 1000 rows remain. The limit is fixed at
     * 1000 while maxNum sets how many to drop: with 1200 rows left and maxNum 300, the 300 oldest
     * by ts go and 900 remain; with 800 left nothing more is deleted.
     */
    public synchronized void trimRecordLogs(int maxNum) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                // The purge and the trim share one transaction, so an exception in either leaves
                // the table exactly as it was.
                db.beginTransaction();
                String deleteSql = "delete from se_record_log where state = ?";
                Object[] args = new Object[]{2};
                db.execSQL(deleteSql, args);
                String countSql = "select count(*) from se_record_log";
                cursor = db.rawQuery(countSql, null);
                if (CommonUtils.isNotNull(cursor)) {
                    // count(*) yields a single row even on an empty table, so the unchecked
                    // moveToFirst still lands on a value.
                    cursor.moveToFirst();
                    // 未超过上限时提交已执行的删除后直接返回
                    if (cursor.getInt(0) <= 1000) {
                        // Marking the transaction successful before returning keeps the state = 2
                        // delete, so endTransactionQuietly commits it.
                        db.setTransactionSuccessful();
                        return;
                    }
                    // Rows are matched by ts, so any row whose ts equals one of the selected
                    // oldest timestamps is removed too, and more than maxNum rows can go when
                    // timestamps repeat.
                    String trimSql = "delete from se_record_log" +
                            " where ts in (select ts from se_record_log order by ts asc limit ?)";
                    Object[] trimArgs = new Object[]{maxNum};
                    db.execSQL(trimSql, trimArgs);
                }
                // Also reached when the cursor is null, which commits the state 2 purge with no
                // trim.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown; the transaction was never marked
            // successful, so the finally block rolls everything back.
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "find record log nums and delete failed", e);
        } finally {
            if (CommonUtils.isNotNull(cursor)) {
                cursor.close();
            }
            endTransactionQuietly(db);
        }
    }

    /**
     * Same purge-then-cap flow as trimRecordLogs, but the cap is 10000 rows, rows are selected by
     * eventId, and a delete TrackEvent is sent whenever a trim runs.
     */
    public synchronized void trimTrackEvents(int maxNum) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();
                String deleteSql = "delete from se_track_event where state = ?";
                Object[] args = new Object[]{2};
                db.execSQL(deleteSql, args);
                String countSql = "select count(*) from se_track_event";
                cursor = db.rawQuery(countSql, null);
                // Unlike trimRecordLogs this checks moveToFirst; if it fails the trim is skipped
                // but the purge is still committed below.
                if (CommonUtils.isNotNull(cursor) && cursor.moveToFirst()) {
                    // 未超过上限时提交已执行的删除后直接返回
                    if (cursor.getInt(0) <= 10000) {
                        // As in trimRecordLogs, the state = 2 delete above is committed before
                        // returning.
                        db.setTransactionSuccessful();
                        return;
                    }
                    String trimSql = "delete from se_track_event" +
                            " where eventId in (select eventId from se_track_event order by ts asc limit ?)";
                    Object[] trimArgs = new Object[]{maxNum};
                    db.execSQL(trimSql, trimArgs);
                    TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_DELETE, "", null, null, null);
                    // Sent inside the open transaction; if trackEvent throws, the catch runs
                    // before setTransactionSuccessful and the trim is rolled back.
                    EventTracker.getInstance().trackEvent(trackEvent);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Besides the logger, a failure is also written through EventPayloadBuilder.recordLog
            // with code 20002 and a label naming the operation.
            EventPayloadBuilder.recordLog(
                    20002,
                    e.toString(),
                    null,
                    "SolarEngineSDK.SeDbManager",
                    "findAllAndDelete(int limitNum)",
                    0
            );
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "find event nums and delete failed", e);
        } finally {
            if (CommonUtils.isNotNull(cursor)) {
                cursor.close();
            }
            endTransactionQuietly(db);
        }
    }

    /**
     * Returns the row count of se_track_event, 0 when no open database is available, and -1 when
     * anything throws. The read runs in a transaction only to match the other methods; nothing is
     * written.
     */
    public synchronized int getTrackEventCount() {
        int count = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();

                String countSql = "select count(*) from se_track_event";
                cursor = db.rawQuery(countSql, null);
                if (CommonUtils.isNotNull(cursor)) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "find event nums and delete failed", e);
            // The finally block still runs after this return, closing the cursor and ending the
            // transaction.
            return -1;
        } finally {
            if (CommonUtils.isNotNull(cursor)) {
                cursor.close();
            }
            endTransactionQuietly(db);
        }
        // A -1 from the catch is never reached here; callers such as scheduleFlushIfNeeded see -1
        // as below any positive threshold.
        return count;
    }

    /**
     * Reads every row named _appInstall, whatever its state, and returns true when at least one
     * was read. event holds the last row built, so it stays null only when the query returned
     * nothing.
     */
    public synchronized boolean hasAppInstallEvent() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        CachedEvent event = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();

                String querySql = "select * from se_track_event where trackEventName = ?";
                cursor = db.rawQuery(querySql, new String[]{"_appInstall"});
                // A null cursor returns false; the finally block still ends the begun transaction.
                if (!CommonUtils.isNotNull(cursor)) {
                    return false;
                }
                while (cursor.moveToNext()) {
                    event = new CachedEvent();
                    event.eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                    event.eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                    event.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                    event.tms = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                    event.ts = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                    event.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                    event.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("importanceLevel"));
                    // Each matching row goes into EventCache as a side effect, even though the
                    // caller only receives a boolean.
                    EventCache.add(event);
                }
                db.setTransactionSuccessful();
                // Checked after setTransactionSuccessful, so a true result always comes with a
                // committed, if read-only, transaction.
                if (CommonUtils.isNotNull(event)) {
                    return true;
                }
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "update  record log db failed", e);
        } finally {
            if (CommonUtils.isNotNull(cursor)) {
                cursor.close();
            }
            endTransactionQuietly(db);
        }
        return false;
    }

    /**
     * Inserts one row into se_record_log with all seven columns. A null event throws inside the
     * try block, is logged, and nothing is written.
     */
    public synchronized void insertRecordLog(CachedEvent event) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();

                String insertSql = "insert into se_record_log(" +
                        "eventData," +
                        "eventId," +
                        "ts," +
                        "state," +
                        "tms," +
                        "trackEventName," +
                        "importanceLevel) values " +
                        "(?,?,?,?,?,?,?)";
                // The argument order must match the column list above; swapping entries silently
                // stores values in the wrong columns.
                Object[] insertArgs = new Object[]{
                        event.eventData,
                        event.eventId,
                        event.ts,
                        event.state,
                        event.tms,
                        event.trackEventName,
                        event.importanceLevel
                };
                db.execSQL(insertSql, insertArgs);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "insert recordlog to db failed", e);
        } finally {
            endTransactionQuietly(db);
        }
    }

    /**
     * Deletes the given record logs in one statement by building one placeholder per event: three
     * events give "eventId IN (?, ?, ?)" with their three eventIds bound in list order, so ids are
     * never spliced into the SQL.
     */
    @SuppressLint("Recycle")
    public synchronized void deleteRecordLogs(List<CachedEvent> events) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();
                StringBuilder whereBuilder = new StringBuilder();
                String whereClause = "eventId IN (";
                whereBuilder.append(whereClause);
                String[] whereArgs = new String[events.size()];
                for (int i = 0; i < events.size(); i++) {
                    whereArgs[i] = events.get(i).eventId;
                    if (i > 0) {
                        whereBuilder.append(", ");
                    }
                    whereBuilder.append("?");
                }
                whereBuilder.append(")");
                String where = whereBuilder.toString();
                db.delete("se_record_log", where, whereArgs);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "remove  record log from db failed", e);
        } finally {
            endTransactionQuietly(db);
        }
    }

    /**
     * Sets state on the listed record logs with a single UPDATE. The id list comes from
     * EventNameJoiner.joinQuotedNames and is placed straight into the SQL text; only state is
     * bound.
     */
    public synchronized void updateRecordLogState(List<CachedEvent> events, int state) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();
                String inClause = EventNameJoiner.joinQuotedNames(events);
                // When the joined list is empty no UPDATE runs, but the loop below still changes
                // every event in memory and the transaction is still marked successful.
                if (CommonUtils.isNotEmpty(inClause)) {
                    String updateSql = "update se_record_log set " +
                            "state = ? where eventId in (" + inClause + ")";
                    Object[] args = new Object[]{state};
                    db.execSQL(updateSql, args);
                }
                // In-memory state changes before commit here; if setTransactionSuccessful threw,
                // the objects would already hold the new state while the rows roll back.
                for (CachedEvent event : events) {
                    event.state = state;
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "update  record log db failed", e);
        } finally {
            endTransactionQuietly(db);
        }
    }

    /**
     * Updates se_track_event one row per event, keyed by eventId, all inside one transaction, so a
     * failure on any row rolls back every row.
     */
    public synchronized void updateTrackEventState(List<CachedEvent> events, int state) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();

                for (CachedEvent event : events) {
                    ContentValues values = new ContentValues();
                    values.put("state", state);
                    String whereClause = "eventId = ?";
                    String[] whereArgs = new String[]{event.eventId};
                    db.update("se_track_event", values, whereClause, whereArgs);
                }
                db.setTransactionSuccessful();
                // In-memory state is changed only after every row update succeeded, so an
                // exception leaves both the rows and the objects unchanged.
                for (CachedEvent event : events) {
                    event.state = state;
                }
            }
        } catch (Exception e) {
            EventPayloadBuilder.recordLog(
                    20002,
                    e.toString(),
                    null,
                    "SolarEngineSDK.SeDbManager",
                    "updateAll(List<EventInfo> needReportEvents, int state)",
                    0
            );
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "update event db failed", e);
        } finally {
            endTransactionQuietly(db);
        }
    }

    /**
     * Moves every se_track_event row that is currently at state 1 to the given state in one
     * UPDATE; rows at any other state are untouched. Called with 3, for example, those rows become
     * visible to findTrackEventsByState.
     */
    public void updateAllTrackEventState(int state) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("state", state);
                String whereClause = "state = ?";
                String[] whereArgs = new String[]{String.valueOf(1)};
                db.update("se_track_event", values, whereClause, whereArgs);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            EventPayloadBuilder.recordLog(
                    20002,
                    e.toString(),
                    null,
                    "SolarEngineSDK.SeDbManager",
                    "updateAll(int state)",
                    0
            );
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "update event db failed", e);
        } finally {
            endTransactionQuietly(db);
        }
    }

    /**
     * Stores one event and then decides whether to trigger network activity. A null event is
     * ignored. trackEventName must be non-null, because it is compared in the try, catch and
     * finally blocks and a null name would throw from the finally block itself.
     */
    public synchronized void insertEvent(CachedEvent event) {

        SQLiteDatabase db = null;
        if (CommonUtils.isNull(event)) {
            return;
        }
        // While the engine is disabled the event is not stored: it is reported on its own, the 100
        // oldest tracked rows are deleted, and the engine is switched back on, so only the first
        // event after disabling takes this path.
        if (!SolarEngine.getInstance().isEnabled()) {
            EventReporter2.getInstance().reportSingleEvent(event);
            deleteEarliestTrackEvents(100);
            SolarEngine.getInstance().setEnabled(true);
            return;
        }
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();

                ContentValues contentValues = new ContentValues();
                contentValues.put("eventData", event.eventData);
                contentValues.put("eventId", event.eventId);
                contentValues.put("ts", event.ts);
                contentValues.put("state", event.state);
                contentValues.put("tms", event.tms);
                contentValues.put("trackEventName", event.trackEventName);
                contentValues.put("importanceLevel", event.importanceLevel);
                // insertOrThrow turns a failed insert into an exception, which moves control to
                // the catch branch and its install bookkeeping instead of returning -1.
                db.insertOrThrow("se_track_event", null, contentValues);
                db.setTransactionSuccessful();
                // The install flags and the 20004 log entry are written after the row is marked
                // successful but before endTransactionQuietly commits it in finally.
                if (event.trackEventName.equals("_appInstall")) {
                    PrefsStore.putBoolean("install_insert", true);
                    PrefsStore.putInt("install_state", 201);
                    EventPayloadBuilder.recordLogFromEvent(20004,
                            "_appInstall event insert success", event, "SolarEngineSDK.SeDbManager", "insert()");
                }

            }
        } catch (Exception e) {
            // A failed _appInstall insert flips the same two preferences to their failure values,
            // so they always reflect the latest insert attempt.
            if (event.trackEventName.equals("_appInstall")) {
                PrefsStore.putBoolean("install_insert", false);
                PrefsStore.putInt("install_state", 101);
            }
            EventPayloadBuilder.recordLogFromEvent(20004,
                    e.toString(), event, "SolarEngineSDK.SeDbManager", "insert()");
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "insert event to db failed", e);
        } finally {
            endTransactionQuietly(db);
            // Runs whether or not the insert succeeded. The seven built-in event names pause
            // network collection; every other name instead checks whether enough rows are queued
            // to flush.
            if (event.trackEventName.equals("_appEnd") ||
                    event.trackEventName.equals("_appStart") ||
                    event.trackEventName.equals("_appInstall") ||
                    event.trackEventName.equals("_appImp") ||
                    event.trackEventName.equals("_appLogin") ||
                    event.trackEventName.equals("_appPur") ||
                    event.trackEventName.equals("_appReg")) {
                EventTracker.getInstance().pauseNetworkCollection();
            } else {
                scheduleFlushIfNeeded();
            }
        }
    }

    /**
     * Starts an upload once enough events are queued. The threshold is the task queue's eventLimit
     * when it is positive, otherwise 30: with eventLimit 0 and 45 stored rows, and UploadGate
     * allowing uploads, 45 >= 30 so an async send starts.
     */
    public final void scheduleFlushIfNeeded() {
        int eventNum = 30;
        AppConfig taskQueueConfig = SolarEngine.getInstance().getTaskQueue();
        if (CommonUtils.isNotNull(taskQueueConfig)) {
            int localEventNum = taskQueueConfig.eventLimit;
            if (localEventNum > 0) {
                eventNum = localEventNum;
            }
        }
        // This takes the count lock on its own, so rows inserted by other threads between this
        // count and the send are not reflected in the decision.
        int total = getTrackEventCount();
        boolean flag = UploadGate.canUpload();
        if (flag && total >= eventNum) {
            EventReporter2.getInstance().sendEventsAsync(false);
            // The timer is replaced only when a flush task already exists; otherwise the send
            // happens and no timer is created here.
            TimerTask flushTask = SolarEngine.getInstance().getNetworkConfig();
            if (CommonUtils.isNotNull(flushTask)) {
                flushTask.cancel();
                Timer hotTimer = SolarEngine.getInstance().getTimer();
                if (CommonUtils.isNotNull(hotTimer)) {
                    // A cancelled java.util.Timer can never schedule again, which is why a new
                    // Timer is built below and stored alongside the new AdOptions task.
                    hotTimer.cancel();
                    hotTimer.purge();
                }
                Timer timer = new Timer();
                AdOptions newFlushTask = new AdOptions(timer);
                SolarEngine.getInstance().setNetworkConfig(newFlushTask);
                SolarEngine.getInstance().setTimer(timer);
            }
        }
    }

    /**
     * Deletes the num oldest se_track_event rows by ts regardless of state or total count, then
     * sends a delete TrackEvent. insertEvent calls it with 100; a failure rolls the delete back
     * and is logged with code 20002.
     */
    public synchronized void deleteEarliestTrackEvents(int num) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();
                String deleteSql = "delete from se_track_event" +
                        " where eventId in (select eventId from se_track_event order by ts asc limit ?)";
                Object[] args = new Object[]{num};
                db.execSQL(deleteSql, args);
                TrackEvent trackEvent = new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_DELETE, "", null, null, null);
                // Sent before setTransactionSuccessful, so an exception from trackEvent rolls the
                // delete back.
                EventTracker.getInstance().trackEvent(trackEvent);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            EventPayloadBuilder.recordLog(
                    20002,
                    e.toString(),
                    null,
                    "SolarEngineSDK.SeDbManager",
                    "findAllAndDelete(int limitNum)",
                    0
            );
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "find event nums and delete failed", e);
        } finally {
            endTransactionQuietly(db);
        }
    }

    /**
     * Deletes each listed event by eventId in one transaction, so either all deletes commit or, on
     * any exception, none do.
     */
    @SuppressLint("Recycle")
    public synchronized void deleteTrackEvents(List<CachedEvent> events) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();

                for (CachedEvent event : events) {
                    String where = "eventId = ?";
                    String[] whereValue = new String[]{event.eventId};
                    db.delete("se_track_event", where, whereValue);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            EventPayloadBuilder.recordLog(
                    20002,
                    e.toString(),
                    null,
                    "SolarEngineSDK.SeDbManager",
                    "removeAll()",
                    0
            );
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "remove event from db failed", e);
        } finally {
            endTransactionQuietly(db);
        }
    }

    /**
     * Returns the database size in bytes as page count times page size: 25 pages of 4096 bytes
     * give 102400. A null or empty path returns 0 before the database is opened, and any failure
     * also returns 0.
     */
    public long getDbFileSize(String path) {
        if (CommonUtils.isEmpty(path)) {
            return 0;
        }
        SQLiteDatabase db = null;
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        long dbSize = 0L;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                // The transaction is never marked successful, so ending it rolls back; that is
                // harmless because nothing here writes.
                db.beginTransaction();
                // 转义单引号，防止拼接进 SQL 的路径破坏语句
                String pageCountSql = "PRAGMA page_count('" + path.replace("'", "''") + "')";
                cursor1 = db.rawQuery(pageCountSql, null);
                cursor2 = db.rawQuery("PRAGMA page_size", null);
                if (CommonUtils.isNotNull(cursor2) && CommonUtils.isNotNull(cursor2) &&
                        cursor1.moveToFirst() && cursor2.moveToFirst()) {
                    long numPages = cursor1.getLong(0);
                    long pageSize = cursor2.getLong(0);
                    dbSize = numPages * pageSize;
                }
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        } finally {
            try {
                if (CommonUtils.isNotNull(db)) {
                    // Ended directly instead of through endTransactionQuietly, so there is no
                    // inTransaction check; any exception this raises is caught and printed just
                    // below.
                    db.endTransaction();
                }
            } catch (Exception e) {
                SolarEngine.getInstance().getLogger().printThrowable(e);
            }
            if (CommonUtils.isNotNull(cursor1)) {
                cursor1.close();
            }
            if (CommonUtils.isNotNull(cursor2)) {
                cursor2.close();
            }
        }
        return dbSize;
    }

    /**
     * Returns every _appInstall row at state 3 or 0, adding each to EventCache as well as to the
     * returned list. No rows, a closed database and a failure all return an empty list.
     */
    public List<CachedEvent> findAppInstallEvents() {
        List<CachedEvent> needReportEvents = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();
                String selection = "trackEventName = ? and " +
                        "state in (?,?) ";
                String[] selectionArgs = new String[]{
                        "_appInstall", String.valueOf(3), String.valueOf(0)
                };
                String query = "select * from se_track_event where " + selection;
                cursor = db.rawQuery(query, selectionArgs);
                while (cursor.moveToNext()) {
                    CachedEvent event = new CachedEvent();
                    event.eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                    event.eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                    event.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                    event.tms = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                    event.ts = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                    event.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                    event.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("importanceLevel"));
                    EventCache.add(event);
                    needReportEvents.add(event);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            EventPayloadBuilder.recordLog(
                    20002,
                    e.toString(),
                    null,
                    "SolarEngineSDK.SeDbManager",
                    "findAppInstallOnly()",
                    0
            );
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "find event data by state failed", e);
        } finally {
            if (CommonUtils.isNotNull(cursor)) {
                cursor.close();
            }
            endTransactionQuietly(db);
        }
        return needReportEvents;
    }

    /**
     * Fetches up to limit tracked events at state 3 or 0, each also added to EventCache. With
     * limit 50, the 50 rows come from the lowest importanceLevel first and, within one level, the
     * newest first; the record-log queries below take oldest first instead.
     */
    public synchronized List<CachedEvent> findTrackEventsByState(int limit) {
        List<CachedEvent> needReportEvents = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();
                String selection = "state in (?,?)";
                String orderBy = "importanceLevel asc, ts desc"; //按重要性等级升序、时间倒序
                String query = "select * from se_track_event";
                query = query + " where " + selection;
                query = query + " order by " + orderBy;
                query = query + " limit ?";
                // The limit is bound as text, like the state values, since rawQuery accepts only
                // String arguments.
                String[] args = new String[]{String.valueOf(3), String.valueOf(0), String.valueOf(limit)};
                cursor = db.rawQuery(query, args);
                while (cursor.moveToNext()) {
                    CachedEvent event = new CachedEvent();
                    event.eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                    event.eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                    event.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                    event.tms = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                    event.ts = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                    event.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                    event.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("importanceLevel"));
                    EventCache.add(event);
                    needReportEvents.add(event);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            EventPayloadBuilder.recordLog(
                    20002,
                    e.toString(),
                    null,
                    "SolarEngineSDK.SeDbManager",
                    "findAllOrderByTms(int limitNum)",
                    0
            );
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "find event data by state failed", e);
        } finally {
            if (CommonUtils.isNotNull(cursor)) {
                cursor.close();
            }
            endTransactionQuietly(db);
        }
        return needReportEvents;
    }

    /**
     * Fetches up to limit record logs at state 3 only, ordered by importanceLevel and then oldest
     * first. Unlike the tracked-event queries, rows are not added to EventCache.
     */
    public synchronized List<CachedEvent> findRecordLogsByState(int limit) {
        List<CachedEvent> needReportEvents = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();
                String selection = "state = ?";
                String orderBy = "importanceLevel asc, ts asc";
                String query = "select * from se_record_log";
                query = query + " where " + selection;
                query = query + " order by " + orderBy;
                query = query + " limit ?";
                String[] args = new String[]{String.valueOf(3), String.valueOf(limit)};
                cursor = db.rawQuery(query, args);
                while (cursor.moveToNext()) {
                    CachedEvent event = new CachedEvent();
                    event.eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                    event.eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                    event.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                    event.tms = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                    event.ts = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                    event.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                    event.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("importanceLevel"));
                    needReportEvents.add(event);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "find record log data by state failed", e);
        } finally {
            if (CommonUtils.isNotNull(cursor)) {
                cursor.close();
            }
            endTransactionQuietly(db);
        }
        return needReportEvents;
    }

    /**
     * 使用excludeEventId进行过滤
     */
    public synchronized List<CachedEvent> findPendingRecordLogs(int limit, String excludeEventId) {
        // Fetches up to limit record logs at state 0 or 3 whose eventId differs from
        // excludeEventId. Rows with a null eventId never match "!=" in SQL, so they are never
        // returned, and a null excludeEventId makes Android reject the bind arguments, which is
        // caught and yields an empty list.
        List<CachedEvent> needReportEvents = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (!CommonUtils.isNull(db) && db.isOpen()) {
                db.beginTransaction();
                String selection = "state in (?,?) and eventId != ?";
                String orderBy = "importanceLevel asc, ts asc";
                String query = "select * from se_record_log";
                query = query + " where " + selection;
                query = query + " order by " + orderBy;
                query = query + " limit ?";
                String[] args = new String[]{String.valueOf(0), String.valueOf(3), excludeEventId, String.valueOf(limit)};
                cursor = db.rawQuery(query, args);
                while (cursor.moveToNext()) {
                    CachedEvent event = new CachedEvent();
                    event.eventData = cursor.getString(cursor.getColumnIndexOrThrow("eventData"));
                    event.eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                    // The event is added to EventCache before its state, timestamps, name and
                    // level are filled in on the same object.
                    EventCache.add(event);
                    event.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                    event.tms = cursor.getLong(cursor.getColumnIndexOrThrow("tms"));
                    event.ts = cursor.getLong(cursor.getColumnIndexOrThrow("ts"));
                    event.trackEventName = cursor.getString(cursor.getColumnIndexOrThrow("trackEventName"));
                    event.importanceLevel = cursor.getInt(cursor.getColumnIndexOrThrow("importanceLevel"));
                    needReportEvents.add(event);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().errorWithThrowable("SolarEngineSDK.SeDbManager", "find record log data by state failed", e);
        } finally {
            if (CommonUtils.isNotNull(cursor)) {
                cursor.close();
            }
            endTransactionQuietly(db);
        }
        return needReportEvents;
    }

    /**
     * Creates the helper that every database method uses. A null context only logs a warning and
     * leaves dbHelper as it was; each later call with a context replaces the helper with a new
     * one.
     */
    public synchronized void init(Context context) {
        if (CommonUtils.isNull(context)) {
            SolarEngine.getInstance().getLogger().warn("SolarEngineSDK.SeDbManager", "database init falied,context is null");
            return;
        }
        dbHelper = new EventDbHelper(context);
    }

    /**
     * Safe to call whether or not a transaction was begun. A transaction not marked successful is
     * rolled back here, which is how exceptions and unmarked early returns above discard their changes.
     */
    public final void endTransactionQuietly(SQLiteDatabase db) {
        // The inTransaction check skips handles where beginTransaction never ran, such as a closed
        // database. An exception from endTransaction, a failed commit included, is only printed,
        // so callers never learn that their changes were lost.
        if (CommonUtils.isNull(db)) {
            return;
        }
        try {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getLogger().printThrowable(e);
        }
    }
}
