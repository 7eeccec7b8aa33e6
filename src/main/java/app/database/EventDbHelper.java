/*
 * Runs a single SQL statement to create the schema when the database is first created. Its upgrade
 * hook does nothing, so a higher version leaves the current tables as they are. The caller chooses
 * the file name and version.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.HexDecryptUtils;

public class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HexDecryptUtils.decrypt(new byte[]{}, 47));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
