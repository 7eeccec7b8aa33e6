package com.vivo.unionsdk.open;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The facade's init: the SDK first checks its own interface names against hidden strings, so here init stops there. */
@RunWith(RobolectricTestRunner.class)
public class VivoUnionSDKTest {
    @Test
    public void initStopsAtTheSelfCheckOfHiddenClassNames() {
        assertThrows(RuntimeException.class, () -> VivoUnionSDK.init(RuntimeEnvironment.getApplication(), "app-id", new VivoConfigInfo()));
    }
}
