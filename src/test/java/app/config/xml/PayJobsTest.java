/*
 * Runs the login, pay and exit flows against the PaySdk singleton, which the application set up
 * before the tests start. Each test pins the state a flow reaches: which channels were found,
 * where payment processing stops and with what order code, and how the exit dialog's buttons
 * behave.
 */
package app.config.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.payment.channel.vivo.VivoPayment;
import com.quatetia.panel.DebugPanelActivity;
import com.yysg.kxlyl.vivo.GameActivity;
import com.yysg.kxlyl.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The login, pay and exit jobs, through PaySdk as the start joins it (the application has handed it attach, create and init). */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @Test
    public void loginFindsNoPayChannelWhileThePayConfigsNameIsHidden() {
        PaySdk sdk = PaySdk.getInstance();
        // Certificate init has finished even though no pay class names were loaded.
        assertTrue(sdk.certInitialized);
        assertTrue(PaySdk.payClassNames.isEmpty());
        // With no class names there is no registered channel, so the lookup by the vivo pay type
        // finds nothing.
        assertNull(sdk.findChannel(VivoPayment.PAY_TYPE_VIVO));
    }

    @Test
    public void payStopsAtTheKeyValueStoreWhoseNameIsHidden() {
        OrderParams order = new OrderParams();
        order.setLevel(600);
        try {
            // If processOrder returns normally, fail throws an AssertionError; the catch takes it
            // too, but its stack has no savePayType frame, so the assertion below still fails the
            // test.
            PaySdk.getInstance().processOrder(order);
            shadowOf(Looper.getMainLooper()).idle();
            fail("savePayType reads MmkvStore, which fails to load");
        } catch (Throwable t) {
            // Any Throwable is accepted as long as it passed through savePayType, which pins where
            // the flow stops.
            assertTrue(Arrays.toString(t.getStackTrace()).contains("savePayType"));
        }
        // The order code is already -4 when the exception leaves processOrder.
        assertEquals(-4, order.getCode());
    }

    @Test
    public void backOnTheGameOpensTheExitDialogWhoseEntryOpensTheDebugPanel() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The back press posts the exit dialog, so the looper must run before it is looked up.
        game.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_left_btn).performClick();
        // The left button leaves the dialog open.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_logout).performClick();
        // The logout entry starts DebugPanelActivity on the game.
        assertEquals(DebugPanelActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.tv_right_btn).performClick();
        // Only the right button closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
