/*
 * Drives the host screen's "Social login" button and checks how SocialManager routes sign-in
 * through its list of loaded platform agents. That list belongs to the SocialManager singleton and
 * outlives a test, so it is cleared after each one. With a PlainSignInPlatform loaded, the account
 * comes back both to the status line and to the manager's queries for platform 1. With no platform
 * loaded, the status reports that and the queries return null or false.
 */
package com.torletor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.O.social.agent.PlainSignInPlatform;
import com.yysg.kxlyl.vivo.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    @After
    public void clear() {
        // Clearing after each test keeps an agent added by the first test from reaching the
        // no-platform test.
        SocialManager.getAgents(SocialManager.getInstance()).clear();
    }

    /**
     * Builds a fresh GameActivity on each call and clicks the button whose text matches. It idles
     * so any posted sign-in callback runs, then returns the status line, which is the layout's
     * first child.
     */
    private static String clickSocialLogin() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        LinearLayout root = (LinearLayout) game.findViewById(android.R.id.edit).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button && "Social login".equals(((Button) root.getChildAt(i)).getText().toString())) {
                root.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    @Test
    public void hostButtonSignsInThroughTheLoadedPlatformAndHandsTheAccountBack() {
        PlainSignInPlatform agent = new PlainSignInPlatform();
        // The agent enters the manager's list only through the callback given to init, so the test
        // also depends on init running that callback.
        agent.init(null, () -> SocialManager.getAgents(SocialManager.getInstance()).add(agent));
        String status = clickSocialLogin();
        assertTrue(status, status.contains("uid=plain-user"));
        // Platform number 1 is the one the loaded agent answers for in all three queries.
        assertTrue(SocialManager.getInstance().isLogined(1));
        assertEquals("plain-user", SocialManager.getInstance().getUserInfo(1).get("uid"));
        assertEquals("plain-user", SocialManager.getInstance().getLoginResult(1).get("uid"));
    }

    @Test
    public void withNoPlatformLoadedTheCallbackGetsNullAndQueriesAnswerNothing() {
        assertEquals("Game: social login: no platform", clickSocialLogin());
        assertNull(SocialManager.getInstance().getDefaultAgent());
        // inviteEnable answers with a boxed FALSE rather than null when no agent is loaded.
        assertEquals(Boolean.FALSE, SocialManager.getInstance().inviteEnable(new HashMap<>()));
    }
}
