/*
 * Stores resolved DNS records in a per-account SQLite database through Android's SQLiteOpenHelper,
 * which calls onCreate when it first creates the file and onUpgrade when DATABASE_VERSION rises.
 * Callers read every stored row with loadAll, write records with save or the batched saveAll,
 * remove them with deleteAll, and prune by age with deleteExpired. A record's expire-time field
 * doubles as its row handle: an insert stores the returned row ID there, and later updates and
 * deletes pass that value as the where argument. Each data method opens the database, catches and
 * optionally logs any exception, and closes the database before returning.
 */
package com.vivo.httpdns.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.util.HttpDnsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Class for managing httpdns cache database.
 * </p>
 *
 */
public class DnsCacheDatabase extends SQLiteOpenHelper {

    private final static String LOG_TAG = null;

    private final static String LEGACY_NAME = null;

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade the next time it opens an existing
     * file that has a lower version.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Appended to every error log key so entries from different account databases can be told
     * apart; a null account ID is appended as the text null.
     */
    private final String logSuffix;

    public static class CacheColumns{

        public final static String TABLE_NAME = null;

        public static final String COLUMN_ID = null;

        public static final String COLUMN_HOST = null;

        public static final String COLUMN_IPS = null;

        public static final String COLUMN_TTL = null;

        public static final String COLUMN_CREATE_TIME = null;

        public static final String COLUMN_STATE = null;

        public static final String COLUMN_FLAG = null;

        public static final String COLUMN_TYPE = null;

        public static final String COLUMN_EXTRA = null;

        public static final String COLUMN_UPDATE_TIME = null;
    }

    public DnsCacheDatabase(Context context, String accountId, String nameSpace) {
        // The file name is a fixed prefix, then an account segment only when accountId is
        // non-empty, then a namespace segment only when nameSpace is non-empty, then a fixed
        // suffix. For example, accountId "a1" with an empty nameSpace yields prefix, separator,
        // "a1", suffix, so each distinct account and namespace pair gets its own file. The null
        // factory selects default cursors.
        super(context, new StringBuilder().append(HexDecryptUtils.decrypt(new byte[]{}, 84)).append(TextUtils.isEmpty(accountId) ? "" : HexDecryptUtils.decrypt(new byte[]{}, 23) + accountId).append(TextUtils.isEmpty(nameSpace) ? "" : Base64DecryptUtils.decrypt(new byte[]{}, 145) + nameSpace).append(Base64DecryptUtils.decrypt(new byte[]{}, 166)).toString(), null, DATABASE_VERSION);
        this.logSuffix = HexDecryptUtils.decrypt(new byte[]{}, 220) + accountId;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        SQLiteDatabase database = null;
        try{
            database = sqLiteDatabase;
            String sql = Base64DecryptUtils.decrypt(new byte[]{}, 121);
            // A failure here is only logged and not rethrown, so opening still completes and the
            // table may be missing afterwards.
            database.execSQL(sql);
        }catch (Exception e){
            if(HttpDnsLogger.logEnabled){
                String key = Base64DecryptUtils.decrypt(new byte[]{}, 250) + logSuffix;
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 230), key, e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Calls at the same version do nothing; otherwise one statement runs in a transaction that
        // is committed before the table is created again.
        if(oldVersion!=newVersion){
            try{
                sqLiteDatabase.beginTransaction();
                sqLiteDatabase.execSQL(HexDecryptUtils.decrypt(new byte[]{}, 66));
                sqLiteDatabase.setTransactionSuccessful();
                sqLiteDatabase.endTransaction();
                // onCreate is called directly because the helper itself calls it only for a
                // brand-new file.
                onCreate(sqLiteDatabase);
            }catch (Exception e){
                if(HttpDnsLogger.logEnabled){
                    String key = Base64DecryptUtils.decrypt(new byte[]{}, 4) + logSuffix;
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 55), key, e);
                }
            }
        }
    }

    /**
     * The empty body replaces the helper's default, which throws on a downgrade, so opening a file
     * with a higher version succeeds and leaves its schema unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }


    /**
     * This will return both valid and invalid (expired) cache from disk.
     */
    public List<DnsRecord> loadAll(){
        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<DnsRecord> list = new ArrayList<DnsRecord>();
        try{
            database = getReadableDatabase();
            cursor = database.query(HexDecryptUtils.decrypt(new byte[]{}, 35),null,null,null,null,null,null);
            // A null cursor or an empty table leaves the list empty; moveToFirst comes before the
            // do-while because a count above zero guarantees at least one row.
            if(null!=cursor&&cursor.getCount()>0){
                cursor.moveToFirst();
                do {
                    DnsRecord cache = new DnsRecord();
                    // The value read into expireTime is what save, saveAll and deleteAll later
                    // pass back as the where argument, so it must round-trip unchanged.
                    cache.setExpireTime(cursor.getLong(cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 101))));
                    cache.setHost(cursor.getString(cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 5))));
                    // save and saveAll write the IP list with HttpDnsUtils.join, and here it is
                    // split back into an array.
                    cache.setIps(HttpDnsUtils.splitToArray(cursor.getString(cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 116)))));
                    cache.setType(cursor.getInt(cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 191))));
                    cache.setMaxAge(cursor.getInt(cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 27))));
                    cache.setTimestamp(cursor.getLong(cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 46))));
                    cache.setState(cursor.getInt(cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 85))));
                    cache.setKey(cursor.getString(cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 188))));
                    // Marks the record as read from disk rather than freshly resolved.
                    cache.setFromCache(true);
                    list.add(cache);
                } while(cursor.moveToNext());
            }
        }catch (Exception e){
            // Rows read before a failure stay in the list, so the caller can receive a partial
            // result instead of an exception.
            if(HttpDnsLogger.logEnabled){
                String key = Base64DecryptUtils.decrypt(new byte[]{}, 126) + logSuffix;
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 58), key, e);
            }
        }finally {
            // The cursor is closed before the database it reads from.
            if(cursor!=null){
                closeCursorQuietly(cursor);
            }
            if(null!=database){
                closeDatabaseQuietly(database);
            }
        }
        return list;
    }

    public void saveAll(List<DnsRecord> records){
        SQLiteDatabase database = null;
        try{
            database = getWritableDatabase();
            // The whole batch shares one transaction: all writes commit together at
            // setTransactionSuccessful, and an exception skips that call, so endTransaction in the
            // finally block rolls back every write in the batch.
            database.beginTransaction();
            for(DnsRecord record : records){
                ContentValues values = new ContentValues();
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 242),record.getHost());
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 16), HttpDnsUtils.join(record.getIps()));
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 68),record.getKey());
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 54),record.getTimestamp());
                values.put(Base64DecryptUtils.decrypt(new byte[]{}, 208),record.getType());
                values.put(Base64DecryptUtils.decrypt(new byte[]{}, 59),record.getMaxAge());
                values.put(Base64DecryptUtils.decrypt(new byte[]{}, 144),record.getState());
                // An expire time of -1 marks a record that has never been stored. For example, a
                // new record inserted as row 7 gets expireTime 7, and its next save becomes an
                // update with the argument "7". insert returns -1 on failure, which leaves the
                // record marked as unsaved.
                if(record.getExpireTime()==-1){
                    long row = database.insert(Base64DecryptUtils.decrypt(new byte[]{}, 167),null,values);
                    record.setExpireTime(row);
                }else{
                     database.update(HexDecryptUtils.decrypt(new byte[]{}, 51), values,HexDecryptUtils.decrypt(new byte[]{}, 165), new String[]{String.valueOf(record.getExpireTime())});
                }
            }
            database.setTransactionSuccessful();
        }catch (Exception e){
            if(HttpDnsLogger.logEnabled){
                String key = HexDecryptUtils.decrypt(new byte[]{}, 64) + logSuffix;
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 196), key, e);
            }
        } finally {
            if(null!=database){
                // endTransaction must run before close; if beginTransaction itself failed, this
                // call throws and the helper absorbs the error.
                endTransactionQuietly(database);
                closeDatabaseQuietly(database);
            }
        }
    }

    /**
     * Writes the same columns as saveAll for a single record, but without an explicit transaction,
     * so the statement commits immediately.
     */
    public void save(DnsRecord record){
        SQLiteDatabase database = null;
        try{
           database = getWritableDatabase();
           ContentValues values = new ContentValues();
           values.put(HexDecryptUtils.decrypt(new byte[]{}, 9),record.getHost());
           values.put(Base64DecryptUtils.decrypt(new byte[]{}, 227), HttpDnsUtils.join(record.getIps()));
           values.put(Base64DecryptUtils.decrypt(new byte[]{}, 169),record.getKey());
           values.put(Base64DecryptUtils.decrypt(new byte[]{}, 197),record.getTimestamp());
           values.put(Base64DecryptUtils.decrypt(new byte[]{}, 145),record.getType());
           values.put(Base64DecryptUtils.decrypt(new byte[]{}, 11),record.getMaxAge());
           values.put(HexDecryptUtils.decrypt(new byte[]{}, 122),record.getState());
           if(record.getExpireTime()==-1){
               long row = database.insert(Base64DecryptUtils.decrypt(new byte[]{}, 153),null,values);
               record.setExpireTime(row);
           }else{
               database.update(HexDecryptUtils.decrypt(new byte[]{}, 52), values,HexDecryptUtils.decrypt(new byte[]{}, 194), new String[]{String.valueOf(record.getExpireTime())});
           }
        }catch (Exception e){
            if(HttpDnsLogger.logEnabled){
                String key = Base64DecryptUtils.decrypt(new byte[]{}, 103) + logSuffix;
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 175), key, e);
            }
        }finally {
            if(null!=database){
                closeDatabaseQuietly(database);
            }
        }
    }

    public void deleteAll(List<DnsRecord> records){
        SQLiteDatabase database = null;
        try{
            database = getWritableDatabase();
            database.beginTransaction();
            for(DnsRecord record : records){
                // Each record's expireTime is the only where argument; an empty list opens and
                // commits a transaction with no deletes.
                database.delete(Base64DecryptUtils.decrypt(new byte[]{}, 131), HexDecryptUtils.decrypt(new byte[]{}, 142), new String[]{String.valueOf(record.getExpireTime())});
            }
            database.setTransactionSuccessful();
        }catch (Exception e){
            if(HttpDnsLogger.logEnabled){
                String key = Base64DecryptUtils.decrypt(new byte[]{}, 110) + logSuffix;
                HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 153), key, e);
            }
        }finally {
            if(null!=database){
                endTransactionQuietly(database);
                closeDatabaseQuietly(database);
            }
        }
    }

    /**
     * <p>删除过期缓存</p>
     * @param config supplies the cache time in seconds
     * @return the number of deleted rows, or -1 on error
     */
    public int deleteExpired(Config config){
        // TimeUnit.SECONDS.toSeconds(1) is 1, so time is simply the configured cache time in
        // seconds. For example, cacheTime 600 with a current time of 5,000 s gives a cutoff of
        // 4,400, which is passed as the query's only argument.
        long time = TimeUnit.SECONDS.toSeconds(1)*config.getCacheTime();
        // Integer division converts the clock to whole seconds and drops the milliseconds.
        long timestamp = System.currentTimeMillis()/1000;
        timestamp = timestamp -time;
        SQLiteDatabase database = null;
        int rows = -1;
        try {
            database = getWritableDatabase();
            String whereClause = Base64DecryptUtils.decrypt(new byte[]{}, 186);
            String[] args = {String.valueOf(timestamp)};
            // delete returns the number of affected rows, and that count replaces the initial -1
            // only when the call succeeds.
            rows = database.delete(HexDecryptUtils.decrypt(new byte[]{}, 38), whereClause, args);
        } catch (Exception e) {
            if(HttpDnsLogger.logEnabled){
                String key = Base64DecryptUtils.decrypt(new byte[]{}, 219) + logSuffix;
                HttpDnsLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 31), key, e);
            }
        } finally {
            if(database!=null){
                closeDatabaseQuietly(database);
            }
        }
        return rows;
    }

    /**
     * Catches Throwable so an error raised inside a finally block cannot replace the outcome of
     * the operation; calling this when no transaction is open makes endTransaction throw, and that
     * error is absorbed here too.
     */
    public static void endTransactionQuietly(SQLiteDatabase database){
        if(null!=database){
            try{
                database.endTransaction();
            }catch (Throwable throwable){
                if(HttpDnsLogger.logEnabled){
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 63)
                            , HexDecryptUtils.decrypt(new byte[]{}, 173), throwable);
                }
            }
        }
    }

    /**
     * Closing after every operation is allowed because the helper's getReadableDatabase and
     * getWritableDatabase reopen the connection on the next call.
     */
    public static void closeDatabaseQuietly(SQLiteDatabase database){
        if(null!=database){
            try{
                database.close();
            }catch (Throwable throwable){
                if(HttpDnsLogger.logEnabled){
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 100)
                            , HexDecryptUtils.decrypt(new byte[]{}, 67), throwable);
                }
            }
        }
    }

    /**
     * Used by loadAll so that a failing close cannot escape its finally block and stop the
     * database from being closed.
     */
    public static void closeCursorQuietly(Cursor cursor){
        if(null!=cursor){
            try{
                cursor.close();
            }catch (Throwable throwable){
                if(HttpDnsLogger.logEnabled){
                    HttpDnsLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 212)
                            , HexDecryptUtils.decrypt(new byte[]{}, 191), throwable);
                }
            }
        }
    }
}
