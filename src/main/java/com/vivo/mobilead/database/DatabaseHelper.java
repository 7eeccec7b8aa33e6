/*
 * Wraps SQLiteOpenHelper at schema version 4 around a single CREATE statement and a single DROP
 * statement whose names and text come from decryption calls. On first open onCreate runs the
 * CREATE statement. Any version change, up or down, runs the drop and then the create again, so
 * stored rows are discarded rather than migrated. Errors in either step are logged and swallowed,
 * so opening the database does not fail because of them.
 */
package com.vivo.mobilead.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.util.LogUtil;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes the
     * stored rows.
     */
    private static final int VERSION = 4;

    public DatabaseHelper(Context context) {
        // The application context keeps the helper from holding a short-lived context such as an
        // Activity; the database name comes from decryption.
        this(context.getApplicationContext(), HexDecryptUtils.decrypt(new byte[]{}, 16));
    }

    public DatabaseHelper(Context context, String name) {
        this(context, name, VERSION);
    }

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        // SQLiteOpenHelper opens lazily, so onCreate, onUpgrade and onDowngrade run only when a
        // readable or writable database is first requested.
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // createTables already catches its own errors, so this outer catch only sees failures that
        // happen outside it.
        try {
            createTables(db);
        } catch (Exception e) {
            String msg = Base64DecryptUtils.decrypt(new byte[]{}, 74) + e;
            LogUtil.logError(HexDecryptUtils.decrypt(new byte[]{}, 151), msg);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the version rose, so this check passes
        // whenever it is reached.
        if (newVersion > oldVersion) {
            dropTables(db);
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this matters because the default SQLiteOpenHelper.onDowngrade throws; here a
        // downgrade wipes and recreates instead.
        if (newVersion < oldVersion) {
            dropTables(db);
            onCreate(db);
        }
    }

    private void createTables(SQLiteDatabase db) {
        try {
            String sql = buildCreateSql(Base64DecryptUtils.decrypt(new byte[]{}, 80));

            // A failure is only logged, so the database can still open without the table, and
            // later queries against it would fail.
            db.execSQL(sql);
        } catch (Exception e) {
            String msg = HexDecryptUtils.decrypt(new byte[]{}, 155) + e.getMessage();
            LogUtil.logError(HexDecryptUtils.decrypt(new byte[]{}, 11), msg);
        }
    }

    private void dropTables(SQLiteDatabase db) {
        try {
            String sql = buildDropSql(Base64DecryptUtils.decrypt(new byte[]{}, 163));
            // A failed drop is logged, and the caller still goes on to the create step.
            db.execSQL(sql);
        } catch (Exception e) {
            String msg = Base64DecryptUtils.decrypt(new byte[]{}, 39) + e.getMessage();
            LogUtil.logError(HexDecryptUtils.decrypt(new byte[]{}, 158), msg);
        }
    }

    private String buildCreateSql(String tableName) {
        return Base64DecryptUtils.decrypt(new byte[]{}, 38) + tableName + HexDecryptUtils.decrypt(new byte[]{}, 168) +
                HexDecryptUtils.decrypt(new byte[]{}, 176) + HexDecryptUtils.decrypt(new byte[]{}, 226) + Base64DecryptUtils.decrypt(new byte[]{}, 208) + HexDecryptUtils.decrypt(new byte[]{}, 98) + Base64DecryptUtils.decrypt(new byte[]{}, 146) + Base64DecryptUtils.decrypt(new byte[]{}, 165) + Base64DecryptUtils.decrypt(new byte[]{}, 222) + Base64DecryptUtils.decrypt(new byte[]{}, 220) + HexDecryptUtils.decrypt(new byte[]{}, 236) +
                HexDecryptUtils.decrypt(new byte[]{}, 197) + HexDecryptUtils.decrypt(new byte[]{}, 4) + Base64DecryptUtils.decrypt(new byte[]{}, 25) + Base64DecryptUtils.decrypt(new byte[]{}, 239) + Base64DecryptUtils.decrypt(new byte[]{}, 43) + HexDecryptUtils.decrypt(new byte[]{}, 183) +
                HexDecryptUtils.decrypt(new byte[]{}, 194) + HexDecryptUtils.decrypt(new byte[]{}, 247) + HexDecryptUtils.decrypt(new byte[]{}, 101) + HexDecryptUtils.decrypt(new byte[]{}, 110) + Base64DecryptUtils.decrypt(new byte[]{}, 165) +
                HexDecryptUtils.decrypt(new byte[]{}, 64) + HexDecryptUtils.decrypt(new byte[]{}, 149);
    }

    private String buildDropSql(String tableName) {
        // The table name is appended straight into the statement text, so it must already be a
        // valid identifier.
        return Base64DecryptUtils.decrypt(new byte[]{}, 59) + tableName;
    }
}
