/*
 * Builds its table with one SQL statement in onCreate, which runs only when the database file does
 * not yet exist. onUpgrade is empty, so a version bump changes nothing already stored. The caller
 * passes the name and version.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class StatsDbHelper extends SQLiteOpenHelper {
    public StatsDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Base64DecryptUtils.decrypt(new byte[]{}, 6));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
