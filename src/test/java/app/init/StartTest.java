package app.init;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yysg.kxlyl.vivo.GameActivity;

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
    public void applicationSetsUpAppSdkFindsThePluginsAndTracksTheActivityInFront() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppSdk.getSdk().getApplication());
        assertTrue(RegistryHolder.extendedPlugin instanceof ServiceAdapter);

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertSame(game, AppSdk.getSdk().getCurrentActivity());
        assertSame(game, AppSdk.getSdk().getTopActivity());
    }
}
