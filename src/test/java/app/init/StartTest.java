/*
 * Checks what SdkApplication has done by the time a test runs: the ad facade is initialized,
 * AppSdk holds the application, and RegistryHolder has its extended plugin. It then shows AppSdk
 * tracking the activity in front once a GameActivity has started.
 */
package app.init;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evtelin.dispatch.facade.AdSdk;
import com.yysg.kxlyl.vivo.GameActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.facade.ServiceAdapter;
import app.registry.RegistryHolder;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationSetsUpAppSdkHandsThePluginsInitAndTracksTheActivityInFront() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkApplication);
        // the analytics plugin's init reaches the facade (which then stops at the hidden store name)
        Field initialized = AdSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        assertTrue(initialized.getBoolean(AdSdk.getInstance()));
        assertSame(RuntimeEnvironment.getApplication(), AppSdk.getSdk().getApplication());
        // The extended plugin field was filled with a ServiceAdapter during startup.
        assertTrue(RegistryHolder.extendedPlugin instanceof ServiceAdapter);

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertSame(game, AppSdk.getSdk().getCurrentActivity());
        // A newly set-up activity is both the current and the top activity.
        assertSame(game, AppSdk.getSdk().getTopActivity());
    }
}
