/*
 * Checks how consent gates the game's start: with no stored consent GameActivity opens
 * ProtocolDialogActivity and stays unconsented, and with consent stored it goes on to its running
 * text. A further test confirms ConsentManager still saves and reads consent after the context it
 * was first built with has been garbage-collected. Clearing the singleton before each test makes
 * every test build ConsentManager from its own context.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralranix.ProtocolDialogActivity;
import com.yysg.kxlyl.vivo.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Before
    public void forgetEarlierContext() {
        // ConsentManager is a singleton; clearing it stops one test's context and state from
        // reaching the next.
        ConsentManager.instance = null;
    }

    @Test
    public void firstLaunchOpensTheConsentScreenWhichStopsAtItsHiddenColour() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The first activity GameActivity starts is the consent screen.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(ProtocolDialogActivity.class.getName(), next.getComponent().getClassName());
        try {
            Robolectric.buildActivity(ProtocolDialogActivity.class, next).setup();
            // fail throws an AssertionError, which the StringIndexOutOfBoundsException catch does
            // not take, so a screen that builds without error fails the test.
            fail("the agreement text's colours are hidden strings");
        } catch (StringIndexOutOfBoundsException e) {
            // Frames 2 and 3 put the exception inside parseColor, called from
            // createSpannableString while the screen is being built.
            assertEquals("parseColor", e.getStackTrace()[2].getMethodName());
            assertEquals("createSpannableString", e.getStackTrace()[3].getMethodName());
        }
        // Leaving the consent screen this way does not record consent.
        assertTrue(!ConsentManager.getInstance(game).isConsented());
    }

    @Test
    public void consentGivenBeforeLetsTheGameGoStraightOn() {
        ConsentManager.getInstance(RuntimeEnvironment.getApplication()).setConsented();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // With consent stored, no other activity is started.
        assertNull(shadowOf(game).getNextStartedActivity());
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // The game's first text in its root layout states it is running because consent was given
        // earlier.
        assertEquals("Game: running (consent given before)", ((TextView) root.getChildAt(0)).getText().toString());
    }

    @Test
    public void consentIsStillSavedAndReadAfterTheFirstContextIsCollected() {
        WeakReference<Context> first = new WeakReference<Context>(new ContextWrapper(RuntimeEnvironment.getApplication()));
        ConsentManager.getInstance(first.get());
        // Up to 20 collections are asked for; the loop stops as soon as the wrapper is gone.
        for (int i = 0; i < 20 && first.get() != null; i++) {
            System.gc();
        }
        // The wrapper was collected, so ConsentManager did not keep a strong reference to the
        // context it was first given.
        assertNull(first.get());
        ConsentManager.getInstance(RuntimeEnvironment.getApplication()).setConsented();
        assertTrue(ConsentManager.getInstance(RuntimeEnvironment.getApplication()).isConsented());
    }
}
