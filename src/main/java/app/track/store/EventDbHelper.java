/*
 * Opens or creates the SQLite database "se_track_event" at schema version 3. On creation it makes
 * the se_track_event and se_record_log tables, whose columns match CachedEvent's fields. It adds
 * the se_remote_config and se_shunt tables only when the SDK's event counter reports that it is
 * counting. On an upgrade to version 3 with counting on, it rebuilds se_remote_config from scratch
 * and clears the stored "combination_id" preference.
 */
package app.track.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.tracking.collation.SolarEngine;
import sdk.core.util.CommonUtils;
import analytics.event.payload.PrefsStore;

public final class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(Context context) {
        // Raising this version past 3 would call onUpgrade with a newVersion other than 3, which
        // the upgrade branch below does not handle.
        super(context, "se_track_event", null, 3);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (CommonUtils.isNull(sqLiteDatabase)) {
            SolarEngine.getInstance().getLogger().error("SolarEngineSDK.SeDbHelper", "event table create failed");
            return;
        }

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_track_event(eventId test primary key , eventData test ,ts integer ,state integer ,tms integer,importanceLevel integer,trackEventName test )");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_record_log(eventId test primary key , eventData test ,ts integer ,state integer ,tms integer,importanceLevel integer,trackEventName test )");
        // These two tables depend on the counting state when the database is created, so a
        // database created while counting is off lacks them until an upgrade to version 3 runs
        // with counting on.
        if (SolarEngine.getInstance().getEventCounter().isCounting()) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_remote_config(_id integer primary key autoincrement , name test ,type integer ,data_status integer ,source integer ,value test ,tms integer,status integer,subject_name test,subject_value test,group_id test,entity_id test )");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_shunt(subjectId test primary key , groupId test ,appkey test ,entityId test )");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (CommonUtils.isNull(sqLiteDatabase)) {
            return;
        }
        if (newVersion == 3 && SolarEngine.getInstance().getEventCounter().isCounting()) {
            // Dropping first discards all stored remote config rows, since CREATE TABLE IF NOT
            // EXISTS alone would keep an existing table with its old columns.
            sqLiteDatabase.execSQL("drop table if exists se_remote_config");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_remote_config(_id integer primary key autoincrement , name test ,type integer ,data_status integer ,source integer ,value test ,tms integer,status integer,subject_name test,subject_value test,group_id test,entity_id test )");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS se_shunt(subjectId test primary key , groupId test ,appkey test ,entityId test )");
            // The combination id is cleared in the same step as the dropped remote config table.
            PrefsStore.putString("combination_id", "");

        }


    }


}
