/*
 * Checks that NoticeDialog shows a notice on the top activity and limits how often it appears. The
 * answer helper puts one PluginInfo into the dialog's state as if the server's list had been
 * parsed, runs handleResponse, waits two seconds of looper time and returns the dialog shown, or
 * null if none was. Calling it more than once per test checks the stored display counts.
 */
package app.login.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.yysg.kxlyl.vivo.GameActivity;
import com.yysg.kxlyl.vivo.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.promo.banner.ConfigManager;
import app.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Before
    public void gameInFront() {
        // A fresh ConfigManager and PrefsStore per test, with a GameActivity set up as the top
        // activity the dialog opens on.
        ConfigManager.instance = null;
        PrefsStore.init(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** The server's list is parsed behind a hidden key (NoticeDialog.java:80), so one notice is laid in as parsed. */
    private Dialog answer(int level, int count) {
        // Clearing recorded dialogs means getLatestDialog returns null when this call shows
        // nothing.
        ShadowDialog.reset();
        NoticeDialog notice = new NoticeDialog();
        PluginInfo info = new PluginInfo();
        info.setPath("maintenance");
        info.setLabel("Notice");
        // The URL field holds the text shown as the notice's tip, as the test below reads it back.
        info.setUrl("Servers restart at 02:00");
        info.setWidth(1);
        info.setLevel(level);
        info.setType(count);
        info.setCode(2);
        // Keyed by path, so repeat calls for "maintenance" replace the same entry.
        notice.noticeMap.put(info.getPath(), info);
        notice.sortedIds = new Integer[]{1};
        // Marked as parsed so handleResponse uses the entry set here.
        notice.parsed = true;
        notice.handleResponse("{}");
        // The dialog is posted with a delay, so two seconds of looper time are run before looking
        // for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void onceNoticeShowsOnTheTopActivityOnlyTheFirstTime() {
        Dialog dialog = answer(1001, 0);
        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.login_notice_title)).getText().toString());
        assertEquals("Servers restart at 02:00", ((TextView) dialog.findViewById(R.id.login_notice_tip)).getText().toString());
        dialog.findViewById(R.id.login_notice_confirm).performClick();
        assertEquals(false, dialog.isShowing());
        // With level 1001 and count 0 a second answer shows nothing.
        assertNull(answer(1001, 0));
    }

    @Test
    public void countedNoticeShowsUpToItsCount() {
        int shown = 0;
        for (int i = 0; i < 3; i++) {
            shown += answer(1003, 2) == null ? 0 : 1;
        }
        // With level 1003 and count 2, three answers show the dialog twice.
        assertEquals(2, shown);
    }
}
