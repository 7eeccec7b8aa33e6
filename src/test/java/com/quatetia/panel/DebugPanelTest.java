/*
 * Exercises DebugPanelActivity's password gate and its saved settings. The static
 * AdListener.unlocked flag carries the gate's state between activity instances, so each test sets
 * it before building the activity. While the flag is false the activity shows a password
 * AlertDialog, which enterPassword fills and confirms. Settings saved with the z_b button go
 * through Utils and are read back by a second instance.
 */
package com.quatetia.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.yysg.kxlyl.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ad.listener.AdListener;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {

    /**
     * Works on the latest dialog, so it must run after the activity has shown its password prompt.
     */
    private static void enterPassword(String password) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.p1h)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the positive button posts, so the assertions see the result of the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wrongPasswordKeepsThePanelHiddenAndTheRightOneShowsIt() {
        AdListener.unlocked = false;
        DebugPanelActivity panel = Robolectric.buildActivity(DebugPanelActivity.class).setup().get();
        enterPassword("wrong");
        assertFalse(AdListener.unlocked);
        // After a wrong password the khl container stays invisible, so the settings cannot be
        // reached.
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.khl).getVisibility());
        // the password is a hidden prefix and the date in a hidden pattern: both are empty here
        enterPassword("");
        assertTrue(AdListener.unlocked);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.khl).getVisibility());
    }

    @Test
    public void savedSettingsAreKeptAndShownNextTime() {
        // Starting unlocked skips the password prompt, and the panel is visible from the start.
        AdListener.unlocked = true;
        DebugPanelActivity panel = Robolectric.buildActivity(DebugPanelActivity.class).setup().get();
        panel.userInput.setText("key-c");
        // Spinner position 1 is what ends up stored as the charging status "false" below.
        panel.choiceSpinner.setSelection(1);
        panel.findViewById(R.id.z_b).performClick();
        assertEquals("key-c", Utils.getStoredKeyC());
        assertEquals("false", Utils.getChargingStatus());

        // A new instance fills its field from storage and shows the panel, because unlocked is
        // still true.
        DebugPanelActivity again = Robolectric.buildActivity(DebugPanelActivity.class).setup().get();
        assertEquals("key-c", again.userInput.getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.khl).getVisibility());
        again.calcInput.setText("any");
        // With the input "any", the rmc button leaves an empty result.
        again.findViewById(R.id.rmc).performClick();
        assertEquals("", again.resultView.getText().toString());
    }
}
