/*
 * Stores ad records in a local SQLite table and reads them back as AdRecord objects through one
 * process-wide instance. init must run first: it builds the DatabaseHelper and a background
 * HandlerThread, and until then every method either does nothing or fails and logs. Inserts,
 * updates and deletes are posted to that thread, so they run one at a time in the order they were
 * posted. queryRecords runs on the caller's thread instead. Every access goes through openDatabase
 * and closeIfUnused, which share one connection and an open count, and each call to the first is
 * matched by one call to the second.
 */
package com.vivo.mobilead.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdDatabaseManager {
    /**
     * volatile makes the double-checked locking in getInstance work: another thread never sees a
     * reference to an instance whose construction has not finished.
     */
    private static volatile AdDatabaseManager instance;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Counts callers that currently hold the shared connection. A non-zero count keeps the
     * connection open, and the count returning to zero closes it.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * Stays null until init runs. The write methods check it and silently drop the request when it
     * is null.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    public static AdDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (AdDatabaseManager.class) {
                if (instance == null) {
                    instance = new AdDatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared writable database, or null when init has not run. In that case the count
     * is left unchanged so closeIfUnused stays balanced. It is synchronized with closeIfUnused, so
     * the count and the database reference change together.
     */
    private synchronized SQLiteDatabase openDatabase() {
        if (dbHelper == null) {
            LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{}, 253), HexDecryptUtils.decrypt(new byte[]{}, 64));
            return null;
        }
        // Only the caller that raises the count from zero opens the connection. Later callers
        // reuse the same object until the count drops back to zero.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Uses the application context because the helper lives as long as the singleton. The handler
     * is bound to the new thread's looper, so work posted to it runs off the caller's thread.
     */
    public synchronized void init(Context cx) {
        dbHelper = new DatabaseHelper(cx.getApplicationContext());
        handlerThread = new HandlerThread(HexDecryptUtils.decrypt(new byte[]{}, 15));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Reads synchronously on the calling thread, so it can overlap with queued writes. Both share
     * the one counted connection, and that connection stays open while either holds it.
     */
    public List<AdRecord> queryRecords() {
        List<AdRecord> records = new ArrayList<AdRecord>();
        Cursor cursor = null;
        try {
            cursor = queryAll(openDatabase());
            if (cursor == null) {
                LogUtil.error(HexDecryptUtils.decrypt(new byte[]{}, 189), Base64DecryptUtils.decrypt(new byte[]{}, 195));
            } else {
                while (cursor.moveToNext()) {
                    // 小于0的脏数据，则设置成  5 + 1;
                    int retryCount = cursor.getInt(cursor.getColumnIndexOrThrow(HexDecryptUtils.decrypt(new byte[]{}, 216)));
                    // Worked example: a stored -3 becomes 5 here and then 6 after the increment,
                    // while a stored 2 becomes 3. The result goes to the constructor, not to
                    // setRetryCount.
                    retryCount = retryCount < 0 ? 5 : retryCount;
                    retryCount += 1;
                    long startTime = cursor.getLong(cursor.getColumnIndexOrThrow(HexDecryptUtils.decrypt(new byte[]{}, 52)));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(Base64DecryptUtils.decrypt(new byte[]{}, 3)));
                    String url = cursor.getString(cursor.getColumnIndexOrThrow(HexDecryptUtils.decrypt(new byte[]{}, 206)));
                    long createTime = cursor.getLong(cursor.getColumnIndexOrThrow(HexDecryptUtils.decrypt(new byte[]{}, 61)));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow(Base64DecryptUtils.decrypt(new byte[]{}, 191)));
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow(Base64DecryptUtils.decrypt(new byte[]{}, 91)));
                    String advertId = cursor.getString(cursor.getColumnIndexOrThrow(HexDecryptUtils.decrypt(new byte[]{}, 210)));
                    String token = cursor.getString(cursor.getColumnIndexOrThrow(HexDecryptUtils.decrypt(new byte[]{}, 48)));
                    int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(HexDecryptUtils.decrypt(new byte[]{}, 28)));
                    // This second column is read separately and applied with setRetryCount after
                    // construction. It is independent of the adjusted value passed to the
                    // constructor.
                    int retry_count = cursor.getInt(cursor.getColumnIndexOrThrow(HexDecryptUtils.decrypt(new byte[]{}, 7)));

                    AdRecord model = new AdRecord(name, url, createTime, type, retryCount, startTime);
                    model.setPackageName(packageName);
                    model.setAdId(advertId);
                    model.setToken(token);
                    model.setStatus(downloadStatus);
                    model.setRetryCount(retry_count);

                    records.add(model);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, including the one thrown when openDatabase returned
            // null. Records already added are still returned, so the caller may get a partial or
            // empty list.
            LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{}, 130), HexDecryptUtils.decrypt(new byte[]{}, 144), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LogUtil.error(HexDecryptUtils.decrypt(new byte[]{}, 113), HexDecryptUtils.decrypt(new byte[]{}, 223), e);
                }
            }
            // Balances the openDatabase call in the try. It sits in finally so the count is
            // released even when the query or the cursor fails.
            closeIfUnused();
        }
        LogUtil.info(Base64DecryptUtils.decrypt(new byte[]{}, 54), HexDecryptUtils.decrypt(new byte[]{}, 174) + records.size());
        return records;
    }

    /**
     * Queues the insert and returns at once. The caller cannot tell whether it succeeded, because
     * failures are only logged on the handler thread.
     */
    public void insertRecord(AdRecord record) {
        if (handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                String getCurrentTimeId = HexDecryptUtils.decrypt(new byte[]{}, 73) + System.currentTimeMillis();
                LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 197), getCurrentTimeId);
                if (record == null) {
                    return;
                }
                try {
                    LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{}, 214), HexDecryptUtils.decrypt(new byte[]{}, 206) + record.getUrl()
                            + HexDecryptUtils.decrypt(new byte[]{}, 54) + record.getName()
                            + Base64DecryptUtils.decrypt(new byte[]{}, 87) + record.getToken());
                    SQLiteDatabase db = openDatabase();
                    // SQLiteDatabase.insert returns the new row id, or -1 on failure.
                    long row = db.insert(HexDecryptUtils.decrypt(new byte[]{}, 207), null, toContentValues(record));
                    // The row id is stored through setStartTime. updateRecord and deleteRecord
                    // later append getStartTime to their where clause, so the same object must
                    // pass through insert before they can match its row.
                    record.setStartTime(row);
                    LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 241), HexDecryptUtils.decrypt(new byte[]{}, 213) + System.currentTimeMillis());
                } catch (Exception e) {
                    LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{}, 69), HexDecryptUtils.decrypt(new byte[]{}, 225) + e);
                } finally {
                    closeIfUnused();
                }
            }
        });
    }

    /**
     * Changes one column only, setting it to getLevel, on the row selected by the record's start
     * time. It runs on the handler thread after any earlier queued insert.
     */
    public void updateRecord(AdRecord record) {
        if (handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (record == null) {
                    return;
                }
                try {
                    LogUtil.info(Base64DecryptUtils.decrypt(new byte[]{}, 4), Base64DecryptUtils.decrypt(new byte[]{}, 150) + record.getUrl()
                            + Base64DecryptUtils.decrypt(new byte[]{}, 255) + record.getName()
                            + Base64DecryptUtils.decrypt(new byte[]{}, 166) + record.getStartTime()
                            + Base64DecryptUtils.decrypt(new byte[]{}, 114) + record.getLevel());
                    SQLiteDatabase db = openDatabase();
                    ContentValues values = new ContentValues();
                    values.put(Base64DecryptUtils.decrypt(new byte[]{}, 19), record.getLevel());
                    // The where clause is a fixed prefix followed by the numeric start time. No
                    // selection arguments are used.
                    String select = HexDecryptUtils.decrypt(new byte[]{}, 191) + record.getStartTime();
                    int row = db.update(Base64DecryptUtils.decrypt(new byte[]{}, 224), values, select, null);
                    LogUtil.info(Base64DecryptUtils.decrypt(new byte[]{}, 197), HexDecryptUtils.decrypt(new byte[]{}, 219) + record.getStartTime()
                            + Base64DecryptUtils.decrypt(new byte[]{}, 11) + (row > 0));
                } catch (Exception e) {
                    LogUtil.error(HexDecryptUtils.decrypt(new byte[]{}, 62), HexDecryptUtils.decrypt(new byte[]{}, 19) + e);
                } finally {
                    closeIfUnused();
                }
            }
        });
    }

    /**
     * Queued on the handler thread, so it runs after any insert or update posted earlier for the
     * same record.
     */
    public void deleteRecord(AdRecord record) {
        if (handler == null) {
            return;
        }
        handler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (record == null) {
                    return;
                }
                try {
                    LogUtil.info(HexDecryptUtils.decrypt(new byte[]{}, 120), Base64DecryptUtils.decrypt(new byte[]{}, 244) + record.getUrl()
                            + Base64DecryptUtils.decrypt(new byte[]{}, 39) + record.getName()
                            + Base64DecryptUtils.decrypt(new byte[]{}, 168) + record.getStartTime()
                            + Base64DecryptUtils.decrypt(new byte[]{}, 120) + record.getLevel());
                    SQLiteDatabase db = openDatabase();
                    ContentValues values = new ContentValues();
                    values.put(Base64DecryptUtils.decrypt(new byte[]{}, 0), 2);
                    String where = HexDecryptUtils.decrypt(new byte[]{}, 169) + record.getStartTime();
                    // The row is matched only by the start-time clause. A record whose insert
                    // failed holds -1 there.
                    int row = db.delete(HexDecryptUtils.decrypt(new byte[]{}, 14), where, null);
                    LogUtil.info(Base64DecryptUtils.decrypt(new byte[]{}, 83), Base64DecryptUtils.decrypt(new byte[]{}, 175) + record.getStartTime()
                            + Base64DecryptUtils.decrypt(new byte[]{}, 62) + (row > 0));
                } catch (Exception e) {
                    LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{}, 96), Base64DecryptUtils.decrypt(new byte[]{}, 215) + e);
                } finally {
                    closeIfUnused();
                }
            }
        });
    }

    /**
     * Maps getLevel and getRetryCount into two different columns. Both are passed as boxed values,
     * so a null from a getter is stored as SQL NULL.
     */
    private ContentValues toContentValues(AdRecord model) {
        ContentValues values = new ContentValues();
        String url = model.getUrl();
        values.put(HexDecryptUtils.decrypt(new byte[]{}, 84), url);
        Integer type = model.getType();
        values.put(Base64DecryptUtils.decrypt(new byte[]{}, 149), type);
        Long create_time = model.getCreateTime();
        values.put(HexDecryptUtils.decrypt(new byte[]{}, 125), create_time);
        Integer retry_count = model.getLevel();
        values.put(HexDecryptUtils.decrypt(new byte[]{}, 235), retry_count);
        String name = model.getName();
        values.put(Base64DecryptUtils.decrypt(new byte[]{}, 244), name);
        String package_name = model.getPackageName();
        values.put(HexDecryptUtils.decrypt(new byte[]{}, 80), package_name);
        String advert_id = model.getAdId();
        values.put(Base64DecryptUtils.decrypt(new byte[]{}, 122), advert_id);
        Integer download_status = model.getStatus();
        values.put(Base64DecryptUtils.decrypt(new byte[]{}, 87), download_status);
        Integer retryCount = model.getRetryCount();
        values.put(HexDecryptUtils.decrypt(new byte[]{}, 32), retryCount);
        // The token is written only when non-empty. Otherwise the column is left out of the insert
        // and takes whatever the table gives it.
        if (!TextUtils.isEmpty(model.getToken())) {
            String token = model.getToken();
            values.put(Base64DecryptUtils.decrypt(new byte[]{}, 50), token);
        }
        return values;
    }

    /**
     * Builds the selection from three concatenated parts with no bound arguments. A null column
     * list returns every column, which queryRecords reads by name.
     */
    private Cursor queryAll(SQLiteDatabase db) {
        StringBuffer selective = new StringBuffer();
        selective.append(Base64DecryptUtils.decrypt(new byte[]{}, 209)).append(Base64DecryptUtils.decrypt(new byte[]{}, 128))
                .append(Base64DecryptUtils.decrypt(new byte[]{}, 217));
        return db.query(HexDecryptUtils.decrypt(new byte[]{}, 220), null, selective.toString(), null, null, null, null);
    }

    /**
     * Releases one hold taken by openDatabase. It is synchronized with openDatabase so a close
     * cannot race a reopen.
     */
    private synchronized void closeIfUnused() {
        if (dbHelper == null) {
            LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{}, 2), Base64DecryptUtils.decrypt(new byte[]{}, 213));
            return;
        }
        // The count is still decremented when no connection is held, for example when
        // getWritableDatabase threw after openDatabase had already incremented. This keeps the
        // count matched to the calls.
        if (database == null) {
            openCount.decrementAndGet();
            LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 147), Base64DecryptUtils.decrypt(new byte[]{}, 9));
            return;
        }
        try {
            // Only the last holder closes the connection. Setting the field to null makes the next
            // opener at count one open a fresh one.
            if (openCount.decrementAndGet() == 0) {
                database.close();
                database = null;
            }
        } catch (Exception ex) {
        }
    }
}
