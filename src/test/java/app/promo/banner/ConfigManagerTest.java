/*
 * Checks the views ConfigManager builds on a plain activity: the age-tip notice dialog and its
 * close button, the advice page versus the black backdrop returned by createBannerView, and a
 * LinkSpan starting a view intent for its URL. Each test begins with a fresh ConfigManager.
 */
package app.promo.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yysg.kxlyl.vivo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private Activity activity;

    @Before
    public void freshConfig() {
        // Clears the singleton so each test starts with no saved config.
        ConfigManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void ageTipNoticeShowsItsTextAndOkClosesIt() {
        ConfigManager.getInstance().showNoticeDialog(activity, "Suitable for 12+");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.wdt), ((TextView) dialog.findViewById(R.id.esw)).getText().toString());
        // The notice body container gets at least one child from the text passed in.
        assertTrue(((LinearLayout) dialog.findViewById(R.id.n3j)).getChildCount() > 0);
        // The yo4 button dismisses the dialog.
        dialog.findViewById(R.id.yo4).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerViewIsTheAdvicePageOrABlackBackdrop() {
        View page = ConfigManager.getInstance().createBannerView(activity, false);
        assertNotNull(((ImageView) page.findViewById(R.id.qm_)).getDrawable());
        assertEquals(View.GONE, page.findViewById(R.id.dcl).getVisibility()); // no device id stored
        // With true, the banner view is a single ImageView rather than the advice page.
        assertTrue(ConfigManager.getInstance().createBannerView(activity, true) instanceof ImageView);
    }

    @Test
    public void linkOpensOnTheCurrentActivity() {
        // onClick ignores its view here and opens the link on the current activity, which is the
        // one set up before this test.
        new LinkSpan(ConfigManager.getInstance(), "http://127.0.0.1/privacy", 0).onClick(null);
        assertEquals("http://127.0.0.1/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
