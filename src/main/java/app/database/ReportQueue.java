/*
 * Queues analytics events in three SQLite helpers and uploads them as gzipped JSON batches.
 * saveEvent, saveKeyValue and insertRecord write rows to eventDb, cacheDb and uploadDb. flush,
 * uploadCached and uploadPending each read rows from one helper, run an id-list statement against
 * that helper, and build a payload from ReportPayload plus device and time fields. Each then posts
 * the payload through HttpClientManager and, on failure, writes the parsed events back to a store.
 * uploadState is the busy flag that flush sets and its runnable or sendBatch clears. initDatabases
 * must run first, since the store methods return early while their helper is null.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.Map;

import app.init.AppSdk;
import app.net.http.HttpClientManager;
import app.net.http.HttpResult;
import app.remote.config.ReportPayload;
import app.remote.config.TrackerAgent;
import app.sync.time.TimeSync;
import app.util.AppLogger;
import app.util.MmkvStore;
import app.util.StringTable;
import app.util.TimeSyncManager;
import app.concurrent.ConfigStore;
import app.concurrent.ThreadPoolManager;
import app.concurrent.UploadClient;
import app.deviceinfo.DeviceInfo;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志上报管理类，负责事件的接收、缓存、离线存储及批量上报
 */
public class ReportQueue {
    /**
     * Created lazily by getInstance and shared by every caller, including the runnables that call
     * back through getInstance.
     */
    public static ReportQueue instance;
    /**
     * Written by saveKeyValue and resendAll, read in batches by uploadCached and targeted by
     * deleteRows.
     */
    public EventDbHelper cacheDb;
    /**
     * Written by saveEvent and saveAll, read by flush and getPendingCount, and targeted by
     * insertRow; canUpload refuses to start a flush while it is null.
     */
    public StatsDbHelper eventDb;
    /**
     * Written by insertRecord, reinsertAll and shouldDiscard, read by uploadPending and targeted
     * by dropTable.
     */
    public CacheDbHelper uploadDb;
    /**
     * 1 while a flush batch is in flight, 0 otherwise; canUpload declines while it is 1, so a
     * second flush cannot start until the first has reset it.
     */
    public int uploadState = 0;

    /**
     * Not synchronized; the first call creates the instance and later calls return that same
     * object.
     */
    public static ReportQueue getInstance() {
        if (instance == null) {
            instance = new ReportQueue();
        }
        return instance;
    }

    /**
     * Each helper is built only when its field is still null, so repeated calls keep the existing
     * helpers; each uses version 1 and no cursor factory. A SQLiteOpenHelper constructor does not
     * open the file; that happens on the first getWritableDatabase call.
     */
    public void initDatabases(Context context) {
        if (eventDb == null) eventDb = new StatsDbHelper(context, Base64DecryptUtils.decrypt(new byte[]{}, 84), null, 1);
        if (cacheDb == null) cacheDb = new EventDbHelper(context, HexDecryptUtils.decrypt(new byte[]{}, 245), null, 1);
        if (uploadDb == null) uploadDb = new CacheDbHelper(context, Base64DecryptUtils.decrypt(new byte[]{}, 4), null, 1);
    }

    /**
     * Stores one row in eventDb with id and payload as the two bind arguments of the statement. If
     * initDatabases has not run, it only logs. SQL errors are logged and swallowed, so the caller
     * cannot tell whether the row was stored.
     */
    public void saveEvent(String id, String payload) {
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 48), HexDecryptUtils.decrypt(new byte[]{}, 160) + id);
        SQLiteOpenHelper db = eventDb;
        if (db == null) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 8), HexDecryptUtils.decrypt(new byte[]{}, 127));
            return;
        }
        try {
            db.getWritableDatabase().execSQL(Base64DecryptUtils.decrypt(new byte[]{}, 219), new String[]{id, payload});
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 62), e.getMessage());
        }
    }

    /**
     * Same pattern as saveEvent, but the key and value go to cacheDb; this is the store that
     * uploadCached drains.
     */
    public void saveKeyValue(String key, String value) {
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 202), Base64DecryptUtils.decrypt(new byte[]{}, 91) + key);
        SQLiteOpenHelper db = cacheDb;
        if (db == null) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 209), HexDecryptUtils.decrypt(new byte[]{}, 147));
            return;
        }
        try {
            db.getWritableDatabase().execSQL(HexDecryptUtils.decrypt(new byte[]{}, 251), new String[]{key, value});
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 180), e.getMessage());
        }
    }

    /**
     * Writes each element back to eventDb as its own row under one fixed id. A non-object element
     * or a null array throws inside the try, which stops the loop; elements already written stay
     * stored.
     */
    public void saveAll(JSONArray array) {
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 78), Base64DecryptUtils.decrypt(new byte[]{}, 14));
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                saveEvent(HexDecryptUtils.decrypt(new byte[]{}, 80), obj.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 212), Base64DecryptUtils.decrypt(new byte[]{}, 90) + e);
        }
    }

    /**
     * Returns true when an upload should not be started now.
     */
    public boolean canUpload() {
        // A flush already in flight blocks a new one until its runnable resets uploadState.
        if (uploadState == 1) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 219), HexDecryptUtils.decrypt(new byte[]{}, 44));
            return true;
        }
        if (!ConfigStore.getInstance().isAvailable(TrackerAgent.getInstance().context)) {
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 87), Base64DecryptUtils.decrypt(new byte[]{}, 224));
            return true;
        }
        // Starts a server time sync and declines; a later call can proceed once TimeSyncManager
        // reports synced.
        if (!TimeSyncManager.getInstance().synced) {
            TimeSyncManager.getInstance().syncServerTime();
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 130), HexDecryptUtils.decrypt(new byte[]{}, 56));
            return true;
        }
        long now = System.currentTimeMillis();
        long lastSync = TimeSync.getInstance().lastSyncTime;
        // With lastSync at 0 the difference on the next check is huge, so this branch alone makes
        // a missing carrier name or device id block uploads before the first sync.
        if (lastSync == 0 && (TextUtils.isEmpty(DeviceInfo.getInstance().getCarrierName()) || TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceId()))) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 232), HexDecryptUtils.decrypt(new byte[]{}, 166) + lastSync + Base64DecryptUtils.decrypt(new byte[]{}, 149));
            return true;
        }
        // Within 60 s of the last sync, uploads wait for both ids. For example, lastSync 1,000,000
        // and now 1,045,000 give 45,000 ≤ 60,000, so an empty id blocks; at now 1,061,000 the
        // difference is 61,000 and the upload proceeds even with empty ids.
        if (now - lastSync <= 60000 && (TextUtils.isEmpty(DeviceInfo.getInstance().getCarrierName()) || TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceId()))) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 223), HexDecryptUtils.decrypt(new byte[]{}, 30));
            return true;
        }
        if (eventDb == null) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 93), Base64DecryptUtils.decrypt(new byte[]{}, 91));
            return true;
        }
        return false;
    }

    /**
     * canUpload and the write of uploadState both happen under the instance lock, so two
     * concurrent callers cannot both pass the check. The batch itself runs later on the thread
     * pool.
     */
    public synchronized void flush() {
        if (canUpload()) return;
        uploadState = 1;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Collects the id of every row read, including rows that shouldDiscard moves
                // elsewhere, so insertRow receives all of them.
                StringBuffer idBuffer = new StringBuffer();
                // Stays null until insertRow has run; the catch re-saves the batch only when it is
                // set.
                JSONArray removed = null;
                // The query text is the helper's statement followed by
                // ConfigStore.getQuerySuffix(), so the suffix controls which rows and how many end
                // up in one batch.
                Cursor cursor = eventDb.getWritableDatabase().rawQuery(
                        Base64DecryptUtils.decrypt(new byte[]{}, 183) + ConfigStore.getInstance().getQuerySuffix(), null
                );
                try {
                    int count = cursor.getCount();
                    // Nothing stored: clear the busy flag and stop. The finally block closes the
                    // cursor.
                    if (count == 0) {
                        uploadState = 0;
                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 114), Base64DecryptUtils.decrypt(new byte[]{}, 2));
                        return;
                    }
                    JSONObject payload = ReportPayload.getInstance().buildPayload();
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 209), DeviceInfo.getInstance().getDeviceId());
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 161), DeviceInfo.getInstance().getCarrierName());
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 253), TimeSyncManager.getInstance().getCurrentDate().getTime());
                    // count is the number of rows read, not the number kept after shouldDiscard.
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 198), count);
                    // The array lives inside payload, so each put below also changes the JSON that
                    // is posted. If buildPayload lacks this key, getJSONArray throws and the catch
                    // resets uploadState.
                    JSONArray eventArray = payload.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 220));
                    while (cursor.moveToNext()) {
                        int eventId = cursor.getInt(cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 190)));
                        String raw = cursor.getString(cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 120)));
                        // Rows whose identity fields differ from the current device are copied to
                        // uploadDb by shouldDiscard and left out of this batch.
                        if (!shouldDiscard(payload, raw)) {
                            JSONObject eventJson = parseEvent(payload, raw);
                            eventArray.put(eventJson);
                        }
                        idBuffer.append(eventId + HexDecryptUtils.decrypt(new byte[]{}, 61));
                    }
                    // Closed before the network call so the database cursor is not held during the
                    // upload; the finally blocks close it again.
                    cursor.close();
                    // Deleting the last character drops the trailing separator, which assumes the
                    // separator is one character long. For ids 4, 9 and 12 this leaves two
                    // separators between three ids.
                    if (idBuffer.length() > 0) idBuffer.deleteCharAt(idBuffer.length() - 1);
                    // Runs before the upload. removed is set right after, so any exception from
                    // this point re-saves the batch through saveAll.
                    insertRow(idBuffer.toString());
                    removed = eventArray;
                    // Every row was moved by shouldDiscard, so nothing is posted and the flag is
                    // cleared.
                    if (eventArray.length() == 0) {
                        uploadState = 0;
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 25), Base64DecryptUtils.decrypt(new byte[]{}, 38));
                        return;
                    }
                    String postData = payload.toString();
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 118), Base64DecryptUtils.decrypt(new byte[]{}, 165) + postData);
                    // The gzipped bytes are kept so that sendBatch can post the same body to its
                    // second endpoint.
                    byte[] gzipData = ConfigStore.getInstance().gzip(postData);
                    String url = ConfigStore.getInstance().getStoredValue();
                    HttpResult response = HttpClientManager.getInstance().postRawBytes(url, gzipData);
                    String resBody = response.getContent();
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 85), Base64DecryptUtils.decrypt(new byte[]{}, 220) + url + Base64DecryptUtils.decrypt(new byte[]{}, 108) + resBody);
                    // The HTTP code is compared as a string with a constant. Only when it matches
                    // is the body parsed and its own status field checked for 200.
                    if (HexDecryptUtils.decrypt(new byte[]{}, 48).equals("" + response.getCode())) {
                        // A body that is not JSON throws here and goes to the catch, which resets
                        // uploadState and saves the batch back into eventDb.
                        JSONObject resJson = new JSONObject(resBody);
                        int statusCode = resJson.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 168));
                        String message = resJson.optString(Base64DecryptUtils.decrypt(new byte[]{}, 227));
                        if (statusCode == 200) {
                            // Only a fully successful flush hands the response to saveConfig.
                            saveConfig(resJson);
                            uploadState = 0;
                            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 0), Base64DecryptUtils.decrypt(new byte[]{}, 95) + statusCode + Base64DecryptUtils.decrypt(new byte[]{}, 122) + message);
                        } else {
                            // A body status other than 200 sends the same bytes through sendBatch,
                            // which clears uploadState and, if that post fails too, re-saves the
                            // events.
                            sendBatch(gzipData, eventArray);
                        }
                    } else {
                        sendBatch(gzipData, eventArray);
                    }
                } catch (Throwable e) {
                    // Events re-saved here have already passed through parseEvent, so they are
                    // stored in their stripped and time-adjusted form, each as a new row.
                    try {
                        e.printStackTrace();
                        uploadState = 0;
                        AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 112), Base64DecryptUtils.decrypt(new byte[]{}, 204) + e);
                        if (removed != null) saveAll(removed);
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
        });
    }

    /**
     * Drains uploadDb, which holds rows moved there by shouldDiscard and reinsertAll. There is no
     * canUpload check and uploadState is untouched, so this can run alongside a flush.
     */
    public void uploadPending() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer idBuffer = new StringBuffer();
                JSONArray removed = null;
                Cursor cursor = uploadDb.getWritableDatabase().rawQuery(
                        Base64DecryptUtils.decrypt(new byte[]{}, 68) + ConfigStore.getInstance().getQuerySuffix(), null
                );
                try {
                    int count = cursor.getCount();
                    if (count == 0) {
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 197), Base64DecryptUtils.decrypt(new byte[]{}, 21));
                        return;
                    }
                    JSONObject payload = ReportPayload.getInstance().buildPayload();
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 37), DeviceInfo.getInstance().getDeviceId());
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 54), DeviceInfo.getInstance().getCarrierName());
                    payload.put(HexDecryptUtils.decrypt(new byte[]{}, 204), TimeSyncManager.getInstance().getCurrentDate().getTime());
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 231), count);
                    JSONArray eventArray = payload.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 193));
                    while (cursor.moveToNext()) {
                        int eventId = cursor.getInt(cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 249)));
                        String raw = cursor.getString(cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 175)));
                        // parseAndMerge also copies five fields of each event into the top-level
                        // payload. With several rows, the last row's values are the ones posted;
                        // for example, rows A then B both set a field and the payload carries B's.
                        JSONObject eventJson = parseAndMerge(payload, raw);
                        eventArray.put(eventJson);
                        idBuffer.append(eventId + Base64DecryptUtils.decrypt(new byte[]{}, 239));
                    }
                    cursor.close();
                    if (idBuffer.length() > 0) idBuffer.deleteCharAt(idBuffer.length() - 1);
                    // Runs against uploadDb with the id list before the post; from here a failure
                    // hands the batch to reinsertAll.
                    dropTable(idBuffer.toString());
                    removed = eventArray;
                    String postData = payload.toString();
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 12), Base64DecryptUtils.decrypt(new byte[]{}, 15) + postData);
                    byte[] gzipData = ConfigStore.getInstance().gzip(postData);
                    String url = ConfigStore.getInstance().getStoredValue();
                    HttpResult response = HttpClientManager.getInstance().postRawBytes(url, gzipData);
                    String resBody = response.getContent();
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 122), Base64DecryptUtils.decrypt(new byte[]{}, 230) + url + Base64DecryptUtils.decrypt(new byte[]{}, 105) + resBody);
                    if (HexDecryptUtils.decrypt(new byte[]{}, 172).equals("" + response.getCode())) {
                        JSONObject resJson = new JSONObject(resBody);
                        int statusCode = resJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 249));
                        String message = resJson.optString(Base64DecryptUtils.decrypt(new byte[]{}, 69));
                        if (statusCode == 200) {
                            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 106), Base64DecryptUtils.decrypt(new byte[]{}, 242) + statusCode + Base64DecryptUtils.decrypt(new byte[]{}, 222) + message);
                        } else {
                            // Any non-success sends the parsed events back into uploadDb as new
                            // rows through reinsertAll.
                            reinsertAll(eventArray);
                        }
                    } else {
                        reinsertAll(eventArray);
                    }
                } catch (Throwable e) {
                    try {
                        e.printStackTrace();
                        AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 47), Base64DecryptUtils.decrypt(new byte[]{}, 103) + e);
                        if (removed != null) reinsertAll(removed);
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
        });
    }

    /**
     * Shares the instance lock with flush's submission step, not with its background run. Returns
     * the first column of the query's first row. Any exception returns -1, including a null
     * eventDb or an empty result, where getInt fails after moveToFirst returns false.
     */
    public synchronized int getPendingCount() {
        Cursor cursor = null;
        try {
            cursor = eventDb.getWritableDatabase().rawQuery(HexDecryptUtils.decrypt(new byte[]{}, 216), null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Throwable e) {
            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 206), HexDecryptUtils.decrypt(new byte[]{}, 33) + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return -1;
    }

    /**
     * Sends one event at once without storing it first. eventId is put into the caller's params
     * map, so the caller sees that extra entry afterwards.
     */
    public void reportAsync(final String eventId, final Map<String, Object> params) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject payload = ReportPayload.getInstance().buildPayload();
                    payload.put(HexDecryptUtils.decrypt(new byte[]{}, 118), DeviceInfo.getInstance().getDeviceId());
                    payload.put(HexDecryptUtils.decrypt(new byte[]{}, 51), DeviceInfo.getInstance().getCarrierName());
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 44), TimeSyncManager.getInstance().getCurrentDate().getTime());
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 58), HexDecryptUtils.decrypt(new byte[]{}, 208));
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 233), eventId);
                    JSONArray eventArray = payload.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 138));
                    // The map is turned into a JSONObject and becomes the only element of the
                    // payload's event array.
                    eventArray.put(new JSONObject(params));
                    String postData = payload.toString();
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 137), HexDecryptUtils.decrypt(new byte[]{}, 146) + postData);
                    byte[] gzipData = ConfigStore.getInstance().gzip(postData);
                    String url = ConfigStore.getInstance().getStoredValue();
                    HttpResult response = HttpClientManager.getInstance().postRawBytes(url, gzipData);
                    String resBody = response.getContent();
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 62), Base64DecryptUtils.decrypt(new byte[]{}, 186) + url + Base64DecryptUtils.decrypt(new byte[]{}, 101) + resBody);
                    if (HexDecryptUtils.decrypt(new byte[]{}, 177).equals("" + response.getCode())) {
                        JSONObject resJson = new JSONObject(resBody);
                        int statusCode = resJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 241));
                        String message = resJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 69));
                        if (statusCode == 200) {
                            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 153), Base64DecryptUtils.decrypt(new byte[]{}, 52) + statusCode + Base64DecryptUtils.decrypt(new byte[]{}, 40) + message);
                        } else {
                            // A body status other than 200 stores the params JSON in eventDb under
                            // eventId, so a later flush retries it.
                            ReportQueue.getInstance().saveEvent(eventId, new JSONObject(params).toString());
                            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 207), Base64DecryptUtils.decrypt(new byte[]{}, 195) + statusCode + Base64DecryptUtils.decrypt(new byte[]{}, 180) + message);
                        }
                    } else {
                        ReportQueue.getInstance().saveEvent(eventId, new JSONObject(params).toString());
                        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 244), HexDecryptUtils.decrypt(new byte[]{}, 154));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 22), Base64DecryptUtils.decrypt(new byte[]{}, 216) + e);
                }
            }
        });
    }

    /**
     * Same read, run the id statement, post and restore cycle as uploadPending, applied to
     * cacheDb. It uses parseEvent and restores failed batches through resendAll into cacheDb.
     */
    public void uploadCached() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer idBuffer = new StringBuffer();
                JSONArray removed = null;
                Cursor cursor = cacheDb.getWritableDatabase().rawQuery(
                        HexDecryptUtils.decrypt(new byte[]{}, 153) + ConfigStore.getInstance().getQuerySuffix(), null
                );
                try {
                    int count = cursor.getCount();
                    if (count == 0) {
                        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 64), Base64DecryptUtils.decrypt(new byte[]{}, 27));
                        return;
                    }
                    JSONObject payload = ReportPayload.getInstance().buildPayload();
                    payload.put(HexDecryptUtils.decrypt(new byte[]{}, 30), DeviceInfo.getInstance().getDeviceId());
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 142), DeviceInfo.getInstance().getCarrierName());
                    payload.put(HexDecryptUtils.decrypt(new byte[]{}, 214), TimeSyncManager.getInstance().getCurrentDate().getTime());
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 230), count);
                    JSONArray eventArray = payload.getJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 34));
                    while (cursor.moveToNext()) {
                        int eventId = cursor.getInt(cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 197)));
                        String raw = cursor.getString(cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 147)));
                        // A row whose text is not JSON makes parseEvent return null, and that null
                        // is still put into the array.
                        JSONObject eventJson = parseEvent(payload, raw);
                        eventArray.put(eventJson);
                        idBuffer.append(eventId + Base64DecryptUtils.decrypt(new byte[]{}, 44));
                    }
                    cursor.close();
                    if (idBuffer.length() > 0) idBuffer.deleteCharAt(idBuffer.length() - 1);
                    deleteRows(idBuffer.toString());
                    removed = eventArray;
                    String postData = payload.toString();
                    AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 158), Base64DecryptUtils.decrypt(new byte[]{}, 241) + postData);
                    byte[] gzipData = ConfigStore.getInstance().gzip(postData);
                    String url = ConfigStore.getInstance().getStoredValue();
                    HttpResult response = HttpClientManager.getInstance().postRawBytes(url, gzipData);
                    String resBody = response.getContent();
                    AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 162), Base64DecryptUtils.decrypt(new byte[]{}, 119) + url + HexDecryptUtils.decrypt(new byte[]{}, 187) + resBody);
                    if (Base64DecryptUtils.decrypt(new byte[]{}, 117).equals("" + response.getCode())) {
                        JSONObject resJson = new JSONObject(resBody);
                        int statusCode = resJson.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 187));
                        String message = resJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 8));
                        if (statusCode == 200) {
                            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 57), HexDecryptUtils.decrypt(new byte[]{}, 20) + statusCode + HexDecryptUtils.decrypt(new byte[]{}, 163) + message);
                        } else {
                            resendAll(eventArray);
                        }
                    } else {
                        resendAll(eventArray);
                    }
                } catch (Throwable e) {
                    try {
                        e.printStackTrace();
                        AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 58), Base64DecryptUtils.decrypt(new byte[]{}, 28) + e);
                        if (removed != null) resendAll(removed);
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
        });
    }

    /**
     * Parses one stored event, adjusts its timestamp and strips seven keys. It returns null if raw
     * is not JSON, or the partly processed object if a later step throws.
     */
    public JSONObject parseEvent(JSONObject out, String raw) {
        JSONObject eventJson = null;
        try {
            eventJson = new JSONObject(raw);
            // optInt returns 0 when the key is missing, so events without that field also get the
            // time adjustment.
            if (eventJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 108)) == 0) {
                long oldBoot = eventJson.optLong(HexDecryptUtils.decrypt(new byte[]{}, 79));
                long now = SystemClock.elapsedRealtime();
                // elapsedRealtime counts from boot, so a stamp not below now cannot come from the
                // current boot and is left alone.
                if (oldBoot > 0 && oldBoot < now) {
                    // Subtracts the time since the event from the server-synced clock. For
                    // example, oldBoot 50,000, now 80,000 and synced time T give T − 30,000.
                    long calibrated = TimeSyncManager.getInstance().getCurrentDate().getTime() - (now - oldBoot);
                    eventJson.put(HexDecryptUtils.decrypt(new byte[]{}, 34), calibrated);
                }
            }
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 200));
            eventJson.remove(HexDecryptUtils.decrypt(new byte[]{}, 245));
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 77));
            eventJson.remove(HexDecryptUtils.decrypt(new byte[]{}, 32));
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 48));
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 143));
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 91));
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 169), HexDecryptUtils.decrypt(new byte[]{}, 38) + e);
        }
        return eventJson;
    }

    /**
     * Same parsing and time adjustment as parseEvent, but it also lifts five values of the event
     * into out. optString yields an empty string for a missing key, so an event without a field
     * still overwrites that field in out with an empty value.
     */
    public JSONObject parseAndMerge(JSONObject out, String raw) {
        JSONObject eventJson = null;
        try {
            eventJson = new JSONObject(raw);
            if (eventJson.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 176)) == 0) {
                long oldBoot = eventJson.optLong(Base64DecryptUtils.decrypt(new byte[]{}, 126));
                long now = SystemClock.elapsedRealtime();
                if (oldBoot > 0 && oldBoot < now) {
                    long calibrated = TimeSyncManager.getInstance().getCurrentDate().getTime() - (now - oldBoot);
                    eventJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 192), calibrated);
                }
            }
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 9));
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 6));
            out.put(Base64DecryptUtils.decrypt(new byte[]{}, 232), eventJson.optString(Base64DecryptUtils.decrypt(new byte[]{}, 195)));
            out.put(Base64DecryptUtils.decrypt(new byte[]{}, 58), eventJson.optString(Base64DecryptUtils.decrypt(new byte[]{}, 111)));
            out.put(HexDecryptUtils.decrypt(new byte[]{}, 200), eventJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 91)));
            out.put(Base64DecryptUtils.decrypt(new byte[]{}, 65), eventJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 129)));
            out.put(HexDecryptUtils.decrypt(new byte[]{}, 198), eventJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 130)));
            // These keys are removed only after their values have been copied into out above.
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 112));
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 72));
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 105));
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 67));
            eventJson.remove(Base64DecryptUtils.decrypt(new byte[]{}, 36));
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 135), HexDecryptUtils.decrypt(new byte[]{}, 231) + e);
        }
        return eventJson;
    }

    /**
     * Second attempt through UploadClient, posting the already gzipped body to
     * ConfigStore.getStoredName(). uploadState is reset on every path, and the events go back to
     * eventDb through saveAll unless the code is 200.
     */
    public void sendBatch(byte[] data, JSONArray eventArray) {
        try {
            Response httpResponse = UploadClient.getInstance().postBytes(ConfigStore.getInstance().getStoredName(), data);
            int code = httpResponse.code();
            if (code == 200) {
                uploadState = 0;
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 222), Base64DecryptUtils.decrypt(new byte[]{}, 3));
            } else {
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 131), Base64DecryptUtils.decrypt(new byte[]{}, 107) + code + Base64DecryptUtils.decrypt(new byte[]{}, 43) + httpResponse.message());
                uploadState = 0;
                saveAll(eventArray);
            }
        } catch (Throwable e) {
            uploadState = 0;
            e.printStackTrace();
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 36), HexDecryptUtils.decrypt(new byte[]{}, 222) + e);
            saveAll(eventArray);
        }
    }

    /**
     * Applies server-supplied settings from a successful flush response.
     */
    public void saveConfig(JSONObject config) {
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 17), Base64DecryptUtils.decrypt(new byte[]{}, 99));
        String channelKey = StringTable.KEY_CHANNEL;
        // Each of the three stored strings is set only while it is empty, so the first non-empty
        // value from the server is kept and later responses do not replace it.
        if (TextUtils.isEmpty(MmkvStore.getString(channelKey, ""))) {
            String newChannel = config.optString(HexDecryptUtils.decrypt(new byte[]{}, 29));
            if (!TextUtils.isEmpty(newChannel)) {
                MmkvStore.putString(channelKey, newChannel);
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 116), Base64DecryptUtils.decrypt(new byte[]{}, 65) + newChannel);
            }
        }
        String countryKey = StringTable.COUNTRY_CODE;
        if (TextUtils.isEmpty(MmkvStore.getString(countryKey, ""))) {
            String newCountry = config.optString(Base64DecryptUtils.decrypt(new byte[]{}, 5));
            if (!TextUtils.isEmpty(newCountry)) {
                MmkvStore.putString(countryKey, newCountry);
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 244), Base64DecryptUtils.decrypt(new byte[]{}, 242) + newCountry);
            }
        }
        String sectionKey = StringTable.SECTION_SEPARATOR;
        if (TextUtils.isEmpty(MmkvStore.getString(sectionKey, ""))) {
            String newSection = config.optString(HexDecryptUtils.decrypt(new byte[]{}, 122));
            if (!TextUtils.isEmpty(newSection)) {
                MmkvStore.putString(sectionKey, newSection);
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 145), HexDecryptUtils.decrypt(new byte[]{}, 91) + newSection);
            }
        }
        // Runs only while ConfigStore reports not enabled, and only when both token and userId are
        // non-empty. It then sets a stored int flag, passes both to AppSdk.handleLogin and sets a
        // stored boolean.
        if (!ConfigStore.getInstance().isEnabled()) {
            String token = config.optString(HexDecryptUtils.decrypt(new byte[]{}, 50));
            String userId = config.optString(Base64DecryptUtils.decrypt(new byte[]{}, 208));
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
                MmkvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 122), 1);
                AppSdk.getSdk().handleLogin(token, userId, 0);
                MmkvStore.putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 246), true);
                AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 192), Base64DecryptUtils.decrypt(new byte[]{}, 192) + userId + HexDecryptUtils.decrypt(new byte[]{}, 139) + token);
            }
        }
    }

    /**
     * Adds one row to uploadDb, with table and payload as the two bind arguments; no-op with a log
     * when uploadDb is null.
     */
    public void insertRecord(String table, String payload) {
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 20), Base64DecryptUtils.decrypt(new byte[]{}, 181) + table);
        SQLiteOpenHelper db = uploadDb;
        if (db == null) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 44), Base64DecryptUtils.decrypt(new byte[]{}, 87));
            return;
        }
        try {
            db.getWritableDatabase().execSQL(Base64DecryptUtils.decrypt(new byte[]{}, 232), new String[]{table, payload});
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 37), e.getMessage());
        }
    }

    /**
     * Runs a statement on eventDb built from a prefix, the id list and a suffix, with no bind
     * arguments. The list comes from integer column values, so it holds only digits and
     * separators.
     */
    public void insertRow(String table) {
        SQLiteOpenHelper db = eventDb;
        if (db == null) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 169), Base64DecryptUtils.decrypt(new byte[]{}, 97));
            return;
        }
        try {
            db.getWritableDatabase().execSQL(HexDecryptUtils.decrypt(new byte[]{}, 94) + table + HexDecryptUtils.decrypt(new byte[]{}, 9));
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 226), Base64DecryptUtils.decrypt(new byte[]{}, 124) + table + HexDecryptUtils.decrypt(new byte[]{}, 38));
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 15), e.getMessage());
        }
    }

    /**
     * Same id-list statement pattern as insertRow, run against cacheDb for uploadCached.
     */
    public final void deleteRows(String table) {
        SQLiteOpenHelper db = cacheDb;
        if (db == null) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 13), HexDecryptUtils.decrypt(new byte[]{}, 211));
            return;
        }
        try {
            db.getWritableDatabase().execSQL(HexDecryptUtils.decrypt(new byte[]{}, 141) + table + HexDecryptUtils.decrypt(new byte[]{}, 229));
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 23), HexDecryptUtils.decrypt(new byte[]{}, 200) + table + Base64DecryptUtils.decrypt(new byte[]{}, 14));
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugMessage(Base64DecryptUtils.decrypt(new byte[]{}, 55), e.getMessage());
        }
    }

    /**
     * Same id-list statement pattern, run against uploadDb for uploadPending.
     */
    public final void dropTable(String table) {
        SQLiteOpenHelper db = uploadDb;
        if (db == null) {
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 42), HexDecryptUtils.decrypt(new byte[]{}, 240));
            return;
        }
        try {
            db.getWritableDatabase().execSQL(Base64DecryptUtils.decrypt(new byte[]{}, 199) + table + Base64DecryptUtils.decrypt(new byte[]{}, 132));
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 145), Base64DecryptUtils.decrypt(new byte[]{}, 42) + table + HexDecryptUtils.decrypt(new byte[]{}, 123));
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugMessage(HexDecryptUtils.decrypt(new byte[]{}, 170), e.getMessage());
        }
    }

    /**
     * Returns true only when the event carries non-empty oaid and SDK fields and either one
     * differs from DeviceInfo. Before returning, it copies the raw event into uploadDb under the
     * name read from the event.
     */
    public final boolean shouldDiscard(JSONObject payload, String raw) {
        try {
            JSONObject eventJson = new JSONObject(raw);
            String currentOaid = DeviceInfo.getInstance().oaid;
            String eventOaid = eventJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 100));
            String currentSdk = DeviceInfo.getInstance().sdkVersion;
            String eventSdk = eventJson.optString(Base64DecryptUtils.decrypt(new byte[]{}, 156));
            // getString throws when this key is missing. The catch then returns false, so such an
            // event stays in the batch.
            String table = eventJson.getString(HexDecryptUtils.decrypt(new byte[]{}, 95));
            if (!TextUtils.isEmpty(eventOaid) && !TextUtils.isEmpty(eventSdk)) {
                if (!TextUtils.equals(currentOaid, eventOaid) || !TextUtils.equals(currentSdk, eventSdk)) {
                    insertRecord(table, raw);
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 117), HexDecryptUtils.decrypt(new byte[]{}, 251) + e);
        }
        return false;
    }

    /**
     * Puts each event back into cacheDb under one fixed key. A non-object element throws and stops
     * the loop, leaving earlier elements stored.
     */
    public final void resendAll(JSONArray array) {
        AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 138), HexDecryptUtils.decrypt(new byte[]{}, 145));
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                saveKeyValue(HexDecryptUtils.decrypt(new byte[]{}, 160), obj.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 127), Base64DecryptUtils.decrypt(new byte[]{}, 143) + e);
        }
    }

    /**
     * Puts each event back into uploadDb through insertRecord under one fixed name, so
     * uploadPending picks them up on its next run.
     */
    public final void reinsertAll(JSONArray array) {
        AppLogger.logDebugTagged(Base64DecryptUtils.decrypt(new byte[]{}, 253), HexDecryptUtils.decrypt(new byte[]{}, 152));
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                insertRecord(Base64DecryptUtils.decrypt(new byte[]{}, 98), obj.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTagged(HexDecryptUtils.decrypt(new byte[]{}, 114), Base64DecryptUtils.decrypt(new byte[]{}, 38) + e);
        }
    }
}
