/*
 * Clicks each analytics button on the GameActivity host screen in turn. After each click it checks
 * the status TextView, which should show the button's label and the level name typed into the edit
 * field. Buttons are matched by text among the children of the layout set as content, and the
 * status view is that layout's first child.
 */
package com.evtelin.dispatch.facade;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.yysg.kxlyl.vivo.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    @Test
    public void everyAnalyticsCallOfTheGameRunsThroughTheFacade() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ((EditText) game.findViewById(android.R.id.edit)).setText("level_1");
        ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        TextView status = (TextView) root.getChildAt(0);
        String[] calls = {"Event", "Level start", "Level finish", "Level fail", "Pay", "Buy", "Use", "Page start", "Page end"};
        for (String call : calls) {
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                // contentEquals compares the CharSequence label without copying it; a label with
                // no matching button leaves the status unchanged, so the assertion below fails.
                if (child instanceof Button && call.contentEquals(((Button) child).getText())) {
                    child.performClick();
                }
            }
            // Each click overwrites the status line, so checking after every label proves that
            // label's button did the work.
            assertEquals("Game: analytics " + call + " level_1", status.getText().toString());
        }
    }
}
