/*
 * Checks that RegistryHolder loaded every provider field with its expected type and that the
 * reporter, instance and pendingCode fields point to the same object as reportPlugin.
 */
package app.registry;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.AnalyticsImpl;
import app.module.ModuleInitializer;
import app.modules.ModuleServiceImpl;

@RunWith(RobolectricTestRunner.class)
public class RegistryHolderTest {

    @Test
    public void everyProviderIsLoadedAndTheReportFieldsShareTheReportPlugin() {
        assertTrue(RegistryHolder.reportPlugin instanceof AnalyticsImpl);
        assertTrue(RegistryHolder.extraPlugin instanceof ModuleServiceImpl);
        assertTrue(RegistryHolder.bannerPlugin instanceof ModuleInitializer);
        // The same object, not only the same type, so reports and pending codes go through one
        // plugin.
        assertSame(RegistryHolder.reportPlugin, RegistryHolder.reporter);
        assertSame(RegistryHolder.reportPlugin, RegistryHolder.instance);
        assertSame(RegistryHolder.reportPlugin, RegistryHolder.pendingCode);
    }
}
