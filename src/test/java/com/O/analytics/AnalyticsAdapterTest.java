/*
 * Checks that AnalyticsAdapter forwards game events, level progress, payments and activity
 * lifecycle calls to MobclickAgent. In this test setup MobclickAgent records each call as one text
 * line in its static SENT list. The list is cleared before each test, and last() reads its newest
 * entry.
 */
package com.O.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdapterTest {
    private final AnalyticsAdapter adapter = new AnalyticsAdapter();

    @Before
    public void clear() {
        MobclickAgent.SENT.clear();
    }

    private String last() {
        // Throws on an empty list; each caller has just made a call that records a line.
        return MobclickAgent.SENT.get(MobclickAgent.SENT.size() - 1);
    }

    @Test
    public void eventsAndLevelsGoToTheAnalyticsSdk() {
        adapter.event(RuntimeEnvironment.getApplication(), "open_shop");
        // The first argument prints the actual line on failure; startsWith is used because the
        // recorded event carries more after its name.
        assertTrue(last(), last().startsWith("onEventObject open_shop"));
        adapter.startLevel("1-1");
        assertEquals("startLevel 1-1", last());
        // An empty second argument leaves no trace in the recorded line.
        adapter.finishLevel("1-1", "");
        assertEquals("finishLevel 1-1", last());
        adapter.failLevel("1-2", "");
        assertEquals("failLevel 1-2", last());
    }

    @Test
    public void paySourcesAreMappedToTheSdkRanges() {
        // The third argument is remapped, not passed through: 5 is recorded as 25 and 120 as 70,
        // while 30 here and 150 in the five-argument form both come out as 1.
        adapter.pay(6, 60, 5);
        assertEquals("pay 6.0 60.0 25", last());
        adapter.pay(6, 60, 120);
        assertEquals("pay 6.0 60.0 70", last());
        adapter.pay(6, 60, 30);
        assertEquals("pay 6.0 60.0 1", last());
        adapter.pay(6, "gem", 2, 3, 150);
        assertEquals("pay 6.0 gem 2 3.0 1", last());
    }

    @Test
    public void activityLifecycleIsPassedOnOnlyAfterInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Before init the adapter drops lifecycle calls, which the empty list below proves.
        adapter.onResume(activity);
        assertTrue(MobclickAgent.SENT.isEmpty());
        adapter.init(RuntimeEnvironment.getApplication());
        adapter.onResume(activity);
        adapter.onPause(activity);
        // Resume and pause are recorded in call order with the activity's simple class name.
        assertEquals("onResume Activity", MobclickAgent.SENT.get(MobclickAgent.SENT.size() - 2));
        assertEquals("onPause Activity", last());
    }
}
