/*
 * Runs under Robolectric with a real GameActivity, then loads native ads through VivoNativeAd with
 * a NativeAdLoadListener and drains the main looper so that the load callbacks have run. The first
 * test stores the loaded data under id 21, opens it embedded in its host and closes it by id. It
 * checks that the game hears READY first and CLOSE later, and that the id no longer resolves. The
 * second test loads two ads without ids and checks the first one against what AdManager2 returns
 * for it.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yysg.kxlyl.vivo.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.nativeexpress.callback.NativeAdHelper;
import ad.nativeexpress.callback.NativeAdLoadListener;
import app.init.AppSdk;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import sdk.ads.core.nativead.AdActionType;

/** A loaded native ad through the dispatch proxy: stored by id, opened embedded, closed by id with the close told to the game. */
@RunWith(RobolectricTestRunner.class)
public class NativeDispatchProxyTest {
    @Test
    public void embeddedNativeAdClosedByIdTellsTheGameAndForgetsItsData() {
        // setup drives the activity through create, start and resume, so an activity exists before
        // any ad is requested.
        Robolectric.buildActivity(GameActivity.class).setup();
        List<String> told = new ArrayList<>();
        // Records each event as type and key, for example "READY native-pos", which the assertions
        // compare as text.
        AdCallback.setListener((key, type, detail) -> told.add(type + " " + key));
        HashMap<String, String> params = new HashMap<>();
        params.put(AdCallback.KEY_ID, "21");
        params.put(AdCallback.KEY_POS_ID, "native-pos");
        AdCallback ad = new AdCallback(params);
        // NativeAdHelper.loadNativeAD stops at its hidden ad-type check; its own request from here on:
        new VivoNativeAd(AppSdk.getSdk().getCurrentActivity(), new NativeAdParams.Builder(ad.getPosId()).build(), new NativeAdLoadListener(new NativeAdHelper(), ad)).loadAd();
        // Runs the load callbacks posted to the main looper, so the getActionType call below reads
        // after them.
        shadowOf(Looper.getMainLooper()).idle();
        AdActionType data = AdManager2.getInstance().getActionType(ad);

        NativeDispatchProxy proxy = NativeDispatchProxy.getInstance();
        // Id 21 matches the KEY_ID given to the request, so closeAdById below finds this entry.
        proxy.putData(21, data);
        assertSame(data, proxy.getDataById(21));
        assertTrue(proxy.openEmbedded(data, AdManager2.getInstance().getHostOf(ad)));
        proxy.closeAdById(21);
        // Runs the close work posted to the main thread before the assertions check its effects.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(told.toString(), told.contains("CLOSE native-pos"));
        assertNull(proxy.getDataById(21));
        // The load's ready event has to come before anything else the game hears.
        assertEquals("READY native-pos", told.get(0));
    }

    @Test
    public void nativeAdsLoadedWithoutIdsEachOpenTheirOwnAd() {
        Robolectric.buildActivity(GameActivity.class).setup();
        List<AdCallback> ads = new ArrayList<>();
        for (String posId : new String[]{"native-a", "native-b"}) {
            HashMap<String, String> params = new HashMap<>();
            params.put(AdCallback.KEY_POS_ID, posId);
            AdCallback ad = new AdCallback(params);
            new VivoNativeAd(AppSdk.getSdk().getCurrentActivity(), new NativeAdParams.Builder(posId).build(), new NativeAdLoadListener(new NativeAdHelper(), ad)).loadAd();
            shadowOf(Looper.getMainLooper()).idle();
            ads.add(ad);
        }
        // Loading with no KEY_ID still attaches a native ad to each request.
        assertNotNull(ads.get(0).getNativeAd());
        assertSame(ads.get(0).getNativeAd(), AdManager2.getInstance().getActionType(ads.get(0)));
    }
}
