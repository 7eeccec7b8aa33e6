/*
 * Drives the app-update dialog inside a GameActivity under Robolectric. Each test wraps an
 * UpdateTask with a mode string in an AppUpdateDialogHelper and starts it against a RemoteConfig.
 * It then idles the main looper so the delayed show runs, and inspects the latest dialog. The
 * ConfigManager singleton is reset before each test because the tests assert its updateDialogShown
 * flag. In these tests mode "2" gives an optional dialog, "0" gives none, and "1" with the config
 * used here keeps the dialog up after its left button opens the APK URL.
 */
package app.update.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.yysg.kxlyl.vivo.GameActivity;
import com.yysg.kxlyl.vivo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.promo.banner.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateDialogTest {
    /**
     * The URL is only compared against the browser intent and cut up for a file name; no test gets
     * as far as fetching it.
     */
    private static final String APK = "http://127.0.0.1:1/new.apk";
    private GameActivity game;

    @Before
    public void hostInFront() {
        // Dropping the singleton gives each test a fresh ConfigManager, so an updateDialogShown
        // set by an earlier test cannot make a later assertion pass.
        ConfigManager.instance = null;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Consuming the intent here keeps the consent screen from being the intent a test later
        // reads as the one its click started.
        shadowOf(game).getNextStartedActivity(); // the consent screen
    }

    /**
     * Returns the newest dialog Robolectric has seen, or null when the helper showed none, which
     * the mode "0" test relies on.
     */
    private Dialog show(String mode, RemoteConfig config) {
        AppUpdateDialogHelper.startDelayed(new AppUpdateDialogHelper(new UpdateTask(mode, "What is new")), game, config, true);
        // The show is posted with a delay; without idling, getLatestDialog would run before the
        // dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionalUpdateShowsItsNotesAndLaterDismissesIt() {
        Dialog dialog = show("2", new RemoteConfig(APK, 0, false));
        assertTrue(dialog.isShowing());
        assertEquals("What is new", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        dialog.findViewById(R.id.tv_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The flag is set even when the user picks the right-hand button and dismisses the update.
        assertTrue(ConfigManager.getInstance().updateDialogShown);
    }

    @Test
    public void modeZeroShowsNothingButCountsAsShown() {
        assertNull(show("0", new RemoteConfig(APK, 0, false)));
        assertTrue(ConfigManager.getInstance().updateDialogShown);
    }

    @Test
    public void forcedUpdateByUrlOpensTheBrowserAndKeepsTheDialog() {
        Dialog dialog = show("1", new RemoteConfig(APK, 2, true));
        dialog.findViewById(R.id.tv_left_btn).performClick();
        // In forced mode the left button starts a view intent carrying the APK URL, and the dialog
        // stays up, so the game cannot be reached past it.
        assertEquals(APK, shadowOf(game.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void downloadStopsInDownloadTaskManagerAtItsHiddenFileName() {
        Dialog dialog = show("2", new RemoteConfig(APK, 0, false));
        try {
            dialog.findViewById(R.id.tv_left_btn).performClick();
            fail("the file name is cut from the URL by hidden strings");
        } catch (StringIndexOutOfBoundsException e) {
            // Checking for an enqueue frame pins the failure to the download step, rather than to
            // the dialog code that runs before it.
            assertTrue(java.util.Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getMethodName().equals("enqueue")));
        }
        // The click dismisses the dialog before the download step throws, so the dialog is already
        // gone.
        assertFalse(dialog.isShowing());
    }
}
