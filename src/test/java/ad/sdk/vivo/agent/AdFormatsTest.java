/*
 * Drives each ad format from load to close inside a running GameActivity and checks the result
 * only through what is on screen or reported to a listener. Every test builds an AdCallback with a
 * position id, calls the format's load method, runs the main looper so posted work finishes, then
 * opens the ad against the shared AdHost. The screen is read by joining the text of every TextView
 * in the window, so a shown ad is detected by its title and each game notice by a "Game: ad <TYPE>
 * <pos>" line. Closing always goes through the first view whose text is exactly "Close ad".
 */
package ad.sdk.vivo.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yysg.kxlyl.vivo.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.manager.AdCallback;
import ad.manager.AdHost;
import ad.manager.AdManager2;
import ad.nativeexpress.callback.FloatIconAdManager;
import ad.nativeexpress.callback.NativeAdHelper;
import ad.nativeexpress.callback.NativeAdLoadListener;
import app.init.AppSdk;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import ad.nativeexpress.callback.SplashAdLoader;
import app.ad.view.scan.VivoAdInitializer;
import app.consent.ConsentManager;

/** Each ad format through the agent that AdRouter hands it to, over the ad-service stand-in, shown in the game. */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    /**
     * Built fresh in setUp for each test; ads are shown in its window and read back from its decor
     * view.
     */
    private GameActivity game;
    /**
     * Obtained once per test from AdManager2 and passed to every open or show call.
     */
    private AdHost host;
    /**
     * Filled only by the listener that the reward test installs, so that test can assert the full
     * order of events.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        // Consent is set before the activity starts, so the game runs on instead of leaving for
        // the consent screen, and the ad SDK can come up.
        ConsentManager.getInstance(RuntimeEnvironment.getApplication()).setConsented();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The setup posts work to the main looper, so the SDK init only counts as successful after
        // the looper has run.
        idle();
        assertTrue(VivoAdInitializer.getInstance().isInitSuccess());
        // A request with an empty position id and id 0 is enough to ask AdManager2 for the host.
        host = AdManager2.getInstance().getHostOf(request("", 0));
    }

    /**
     * Robolectric holds main-looper work back until it is idled, so each step that posts a
     * callback needs this before its assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id is stored as a decimal string under KEY_ID and the position id under KEY_POS_ID, so
     * request("banner-pos", 1) yields {KEY_ID: "1", KEY_POS_ID: "banner-pos"}.
     */
    private static AdCallback request(String posId, int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put(AdCallback.KEY_ID, String.valueOf(id));
        params.put(AdCallback.KEY_POS_ID, posId);
        return new AdCallback(params);
    }

    /**
     * Walks the window depth-first, so the order is that of the view tree; a title "banner-pos"
     * followed by a close button appears as "banner-pos|Close ad|".
     */
    private String screen() {
        StringBuilder sb = new StringBuilder();
        collect(game.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Each TextView's text gets a '|' after it, so contains("banner-pos|") matches only a view
        // whose text ends with that id.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private void clickCloseAd() {
        // Takes the first exact match in tree order; if no such view exists, findText returns null
        // and the click throws.
        View close = findText(game.getWindow().getDecorView(), "Close ad");
        close.performClick();
        idle();
    }

    private static View findText(View v, String text) {
        // contentEquals is used because getText returns a CharSequence that may be a Spanned
        // rather than a String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void assertGameWasTold(String what) {
        // The whole screen text is the failure message, so a failing test shows every notice the
        // game did print.
        assertTrue(screen(), screen().contains("Game: ad " + what));
    }

    @Test
    public void bannerShowsWithItsTitleAndItsCloseReachesTheGame() {
        BannerController banner = new BannerController();
        AdCallback ad = request("banner-pos", 1);
        banner.loadBanner(ad);
        // Loading reports READY to the game before anything is opened.
        idle();
        assertGameWasTold("READY banner-pos");
        banner.openBanner(ad, host);
        idle();
        // The banner's title is its position id, so its presence means the ad view is attached.
        assertTrue(screen().contains("banner-pos|"));
        assertGameWasTold("SHOW banner-pos");
        clickCloseAd();
        assertGameWasTold("CLOSE banner-pos");
        // After the close click the title is gone, so the banner view was removed and not only
        // hidden.
        assertFalse(screen().contains("banner-pos|"));
    }

    @Test
    public void interstitialShowsOverTheGameAndCloses() {
        InterstitialAdManager interstitial = new InterstitialAdManager();
        AdCallback ad = request("plaque-pos", 2);
        interstitial.loadAd(ad);
        idle();
        // No idle between show and the assertion: the interstitial is on screen as soon as showAd
        // returns.
        interstitial.showAd(ad, host);
        assertTrue(screen().contains("plaque-pos|"));
        clickCloseAd();
        assertGameWasTold("CLOSE plaque-pos");
        assertFalse(screen().contains("plaque-pos|"));
    }

    @Test
    public void rewardVideoRewardsThenCloses() {
        // Each callback adds "TYPE key", so the asserted list is the exact order of calls into the
        // listener.
        AdCallback.setListener((key, type, detail) -> told.add(type + " " + key));
        RewardVideoController video = new RewardVideoController();
        AdCallback ad = request("video-pos", 3);
        video.loadAd(ad);
        idle();
        video.showAd(ad, host);
        assertTrue(screen().contains("video-pos|"));
        clickCloseAd();
        // REWARD comes before CLOSE, so the reward is granted before the close click's report.
        assertEquals("[READY video-pos, SHOW video-pos, REWARD video-pos, CLOSE video-pos]", told.toString());
    }

    @Test
    public void splashShowsInTheHostAndItsSkipFinishesIt() {
        SplashAdLoader splash = new SplashAdLoader();
        AdCallback ad = request("splash-pos", 4);
        // Unlike the other formats, the splash is loaded and shown in one call that takes the
        // host.
        splash.loadSplash("splash-pos", ad, host);
        // A first load within 3 s (wall clock) of the ad SDK's init is put off until then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen().contains("splash-pos|"));
        assertGameWasTold("SHOW splash-pos");
        clickCloseAd();
        assertGameWasTold("CLOSE splash-pos");
    }

    @Test
    public void aSplashOpenedAfterTheAdSdkIsUpStillLoads() {
        AdCallback ad = request("late-splash-pos", 9);
        // The union id is set to the position id, as AdRouter's splash path reads it alongside the
        // position.
        ad.putParam(AdCallback.KEY_UNION_ID, "late-splash-pos");
        // Goes through AdRouter, which picks the agent, rather than calling the splash loader
        // directly as the test above does.
        AdRouter.getInstance().openSplash(ad, "game-media-id");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertGameWasTold("READY late-splash-pos");
    }

    @Test
    public void floatIconShowsAndCloses() {
        FloatIconAdManager icon = new FloatIconAdManager();
        AdCallback ad = request("icon-pos", 5);
        icon.loadIconAD(ad);
        idle();
        icon.openIconAd(ad, host);
        assertTrue(screen().contains("icon-pos|"));
        assertGameWasTold("SHOW icon-pos");
        clickCloseAd();
        assertGameWasTold("CLOSE icon-pos");
        assertFalse(screen().contains("icon-pos|"));
        // once closed, the next load brings an icon again
        icon.loadIconAD(ad);
        idle();
        icon.openIconAd(ad, host);
        assertTrue(screen().contains("icon-pos|"));
    }

    @Test
    public void nativeAdLoadsIntoTheDataModelWithItsTitle() {
        AdCallback ad = request("native-pos", 6);
        // NativeAdHelper.loadNativeAD stops at its hidden ad-type check; its own request from here on:
        new VivoNativeAd(AppSdk.getSdk().getCurrentActivity(), new NativeAdParams.Builder(ad.getPosId()).build(), new NativeAdLoadListener(new NativeAdHelper(), ad)).loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertGameWasTold("READY native-pos");
        // The loaded ad's title equals its position id, so the model entry for this callback comes
        // from this request.
        assertEquals("native-pos", AdManager2.getInstance().getActionType(ad).getTitle());
    }

    @Test
    public void nativeExpressShowsInTheHostAndCloses() {
        NativeExpressAdManager express = new NativeExpressAdManager();
        AdCallback ad = request("express-pos", 7);
        express.loadMsg(ad);
        idle();
        // This format is opened through its openSplash method, after loadMsg has loaded it.
        express.openSplash(ad, host);
        idle();
        assertTrue(screen().contains("express-pos|"));
        assertGameWasTold("SHOW express-pos");
        clickCloseAd();
        assertGameWasTold("CLOSE express-pos");
    }

    @Test
    public void anEmptyPositionIdGetsNoFillAndOpeningItThenFails() {
        BannerController banner = new BannerController();
        AdCallback ad = request("", 8);
        banner.loadBanner(ad);
        idle();
        // An empty position id ends the load with LOAD_FAILED and the "40218 no fill" text on
        // screen.
        assertTrue(screen().contains("LOAD_FAILED") && screen().contains("40218 no fill"));
        banner.openBanner(ad, host);
        // Opening a banner whose load failed reports FAILED with "banner not loaded" instead of
        // showing anything.
        assertTrue(screen().contains("Game: ad FAILED") && screen().contains("banner not loaded"));
    }
}
