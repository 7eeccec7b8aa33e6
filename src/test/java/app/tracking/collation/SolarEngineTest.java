/*
 * Exercises SolarEngine, its event store and its uploader against a local HTTP server whose status
 * and reply each test can set. setUp clears the SDK's cached settings and points its task queue at
 * the server. Most tests then init the engine, track events, and read the rows back from the
 * se_track_event table with stored, polling with waitFor because storing and posting happen off
 * the test thread. A 500 status keeps posts failing so rows stay in the table to be read.
 */
package app.tracking.collation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;
import com.yysg.kxlyl.vivo.GameActivity;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import analytics.event.payload.PrefsStore;
import analytics.tracking.sdk.core.model.EventType;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.track.store.EventDbManager;
import sdk.api.report.EventReporter2;
import sdk.core.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SolarEngineTest {
    HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, so volatile makes each
     * change visible to the next request.
     */
    volatile int status = 200;
    volatile String reply = "{\"status\":0}";
    /**
     * Collects every request body, including those answered with errors; the handler thread adds
     * while the test reads.
     */
    final List<String> posts = new CopyOnWriteArrayList<>();
    final SolarEngine engine = SolarEngine.getInstance();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every body is recorded before the reply, so a failed post shows up here too.
            posts.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] out = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // Each test has a fresh app: the SDK's settings are reopened and init runs again.
        PrefsStore.instance = null;
        // Clearing these makes init reopen the SDK's settings, as on a new app start.
        engine.preferences = null;
        engine.featureFlags = null;
        // All uploads go to the local server, whatever port it got.
        engine.getTaskQueue().baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        engine.getTaskQueue().eventLimit = 0;
        engine.getTaskQueue().sessionTimeout = 0;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void init() {
        Application app = RuntimeEnvironment.getApplication();
        engine.preInit(app);
        engine.init(app, "test-app", null, new Logger(), null);
    }

    /**
     * Matches on the JSON text inside eventData; where is appended raw, so it must begin with "
     * and ". Returns the first match with its importance and state added as JSON fields, or null
     * if nothing matched.
     */
    static JSONObject stored(String eventName, String where) throws Exception {
        Cursor c = EventDbManager.getInstance().dbHelper.getReadableDatabase().rawQuery(
                "select eventData, importanceLevel, state from se_track_event where eventData like ?" + where,
                new String[]{"%\"_event_name\":\"" + eventName + "\"%"});
        JSONObject row = null;
        if (c.moveToFirst()) {
            row = new JSONObject(c.getString(0)).put("importance", c.getInt(1)).put("state", c.getInt(2));
        }
        c.close();
        return row;
    }

    /** Waits until the condition holds and asserts on the reading that ended the wait (the state may move on after it). */
    static void waitFor(BooleanSupplier ok) throws InterruptedException {
        boolean held = ok.getAsBoolean();
        // Polls up to 200 times, 50 ms apart, so about 10 s at most.
        for (int i = 0; i < 200 && !held; i++) {
            Thread.sleep(50);
            held = ok.getAsBoolean();
        }
        assertTrue(held);
    }

    static BooleanSupplier isStored(String eventName, String where) {
        return () -> {
            try {
                return stored(eventName, where) != null;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so SQL or JSON errors are
                // rethrown unchecked and fail the test.
                throw new RuntimeException(e);
            }
        };
    }

    @Test
    public void hostTrackingButtonInitsAndStoresTheNamedEvent() throws Exception {
        // Posts fail, so the tracked event is still in the table to be read.
        status = 500;
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ((EditText) activity.findViewById(android.R.id.edit)).setText("level_up");
        LinearLayout root = (LinearLayout) activity.findViewById(android.R.id.edit).getParent();
        // Clicks every Button in the edit field's layout whose text is "Tracking".
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button && ((Button) root.getChildAt(i)).getText().toString().equals("Tracking")) {
                root.getChildAt(i).performClick();
            }
        }
        // The host button's init sets the app id to "host-app", not the "test-app" used by init.
        assertEquals("host-app", engine.getAppId());
        waitFor(isStored("level_up", ""));
        JSONObject row = stored("level_up", "");
        // A named event from the host button is stored with event type 4, the same as the custom
        // events below.
        assertEquals(4, row.getInt("_event_type"));
        assertEquals("host-app", row.getString("_appkey"));
    }

    @Test
    public void initRefusesWithoutPreInitOrAppId() {
        Application app = RuntimeEnvironment.getApplication();
        int[] code = {0};
        // Called before preInit, init reports 101 through its callback.
        engine.init(app, "test-app", null, new Logger(), c -> code[0] = c);
        assertEquals(101, code[0]);
        engine.preInit(app);
        engine.init(app, "", null, new Logger(), c -> code[0] = c);
        // After preInit, an empty app id gives 102 and the engine is left disabled.
        assertEquals(102, code[0]);
        assertFalse(engine.isEnabled());
    }

    @Test
    public void flushPostsStoredEventsAndKeepsThemForRetryWhenThePostFails() throws Exception {
        init();
        // From 0 to 1 here, after which tracked events are posted to the server.
        engine.getTaskQueue().eventLimit = 1;
        status = 500;
        EventTracker.getInstance().trackEvent(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, "first", null, null, null));
        // After a 500, the row is still stored with state 3.
        waitFor(isStored("first", " and state = 3"));

        // A reply that is not JSON, such as an error page, is a failure too.
        status = 200;
        // Status 200 with a body that is not JSON leaves the row in state 3 as well.
        reply = "<html>busy</html>";
        EventTracker.getInstance().trackEvent(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, "unparsed", null, null, null));
        waitFor(isStored("unparsed", " and state = 3"));

        reply = "{\"status\":0}";
        EventTracker.getInstance().trackEvent(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, "second", null, null, null));
        // After a post that gets status 0, none of the three rows remain.
        waitFor(() -> !isStored("first", "").getAsBoolean() && !isStored("unparsed", "").getAsBoolean()
                && !isStored("second", "").getAsBoolean());
        String sent = String.join("\n", posts);
        assertTrue(sent.contains("\"_event_name\":\"first\""));
        assertTrue(sent.contains("\"_event_name\":\"second\""));
    }

    @Test
    public void eventJsonCarriesTheFieldsOfItsType() throws Exception {
        // Set before init, so the AppStart event that init stores picks up the preset property.
        EventMetaProvider.getInstance().properties.put(EventType.AppStart, new JSONObject().put("preset", "start"));
        status = 500;
        init();
        EventTracker.getInstance().trackEvent(new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_CUSTOM_EVENT, "buy",
                null, null, new JSONObject().put("item", "sword")));
        waitFor(isStored("buy", ""));
        waitFor(isStored("_appStart", ""));
        JSONObject custom = stored("buy", "");
        JSONObject start = stored("_appStart", "");
        // The custom event is stored with importance 101 and the start event with 100.
        assertEquals(101, custom.getInt("importance"));
        assertEquals(100, start.getInt("importance"));
        assertEquals(1, start.getInt("_event_type"));
        assertEquals("sword", custom.getJSONObject("custom_properties").getString("item"));
        assertEquals("start", start.getJSONObject("custom_properties").getString("preset"));
        // The preset is added only to the type it was set for.
        assertFalse(custom.getJSONObject("custom_properties").has("preset"));
        assertEquals(4, custom.getInt("_event_type"));
    }

    @Test
    public void aResumedActivityIsTrackedAsAPageView() throws Exception {
        status = 500;
        init();
        // Resuming any activity after init stores a page view with the activity's class name.
        Robolectric.buildActivity(android.app.Activity.class).setup();
        waitFor(isStored("_appViewScreen", ""));
        assertTrue(stored("_appViewScreen", "").toString().contains("\"_page_name\":\"android.app.Activity\""));
    }

    @Test
    public void aLaunchIsColdOnlyAfterTheSessionTimeout() throws Exception {
        status = 500;
        init();
        waitFor(isStored("_appStart", ""));
        // Timeout of 60 s: an exit 40 s ago leaves isReady false, and one 61 s ago sets it true.
        engine.getTaskQueue().sessionTimeout = 60;
        // Moves the clock forward 2 minutes so that now minus 61000 ms stays above zero.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        PreferenceStore.getInstance().putLong("exit_app_time", SystemClock.elapsedRealtime() - 40_000);
        DataCollationManager.getInstance().checkSessionTimeout();
        assertFalse(engine.isReady());
        PreferenceStore.getInstance().putLong("exit_app_time", SystemClock.elapsedRealtime() - 61_000);
        DataCollationManager.getInstance().checkSessionTimeout();
        assertTrue(engine.isReady());
        // An exit time from before a reboot is ahead of the time since boot: a cold launch too.
        PreferenceStore.getInstance().putLong("exit_app_time", SystemClock.elapsedRealtime() - 40_000);
        DataCollationManager.getInstance().checkSessionTimeout();
        assertFalse(engine.isReady());
        // An exit time one hour after the current elapsed time also sets isReady.
        PreferenceStore.getInstance().putLong("exit_app_time", SystemClock.elapsedRealtime() + 3_600_000);
        DataCollationManager.getInstance().checkSessionTimeout();
        assertTrue(engine.isReady());
    }

    @Test
    public void aFlushDropsReportedRowsAndTrimsTheOldestHundredOnlyPastTenThousand() throws Exception {
        init();
        status = 500;
        // Rows with ts 0 through 8999, all in state 3, so still under 10000.
        insertRows(0, 9_000);
        // The oldest row is already reported (state 2), so it is dropped even under the ceiling.
        EventDbManager.getInstance().dbHelper.getWritableDatabase().execSQL("update se_track_event set state = 2 where eventId = 't0'");
        EventReporter2.getInstance().sendCachedEvents(false);
        // Only the reported row t0 went, so the oldest ts is now 1.
        assertEquals(1, oldestRow());
        // Adds ts 9000 through 10099, leaving 10099 rows.
        insertRows(9_000, 10_100);
        EventReporter2.getInstance().sendCachedEvents(false);
        // Past 10000 rows the flush trims the oldest; removing ts 1 through 100 leaves 101, and
        // the assert allows any value from 100 up.
        assertTrue(oldestRow() >= 100);
    }

    static void insertRows(int from, int to) {
        SQLiteDatabase db = EventDbManager.getInstance().dbHelper.getWritableDatabase();
        // One transaction for thousands of inserts, committed once at setTransactionSuccessful and
        // endTransaction.
        db.beginTransaction();
        for (int i = from; i < to; i++) {
            ContentValues v = new ContentValues();
            v.put("eventId", "t" + i);
            v.put("eventData", "{}");
            v.put("ts", i);
            // State 3 and importance 101 match what a failed custom event gets, so the flush
            // treats these rows like real ones.
            v.put("state", 3);
            v.put("importanceLevel", 101);
            v.put("trackEventName", "_customEvent");
            db.insert("se_track_event", null, v);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    static long oldestRow() {
        Cursor c = EventDbManager.getInstance().dbHelper.getReadableDatabase().rawQuery(
                "select min(ts) from se_track_event where eventId like 't%'", null);
        c.moveToFirst();
        long ts = c.getLong(0);
        c.close();
        return ts;
    }
}
