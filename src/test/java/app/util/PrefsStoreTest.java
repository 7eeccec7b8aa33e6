package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void aSavedValueReadsBackFromItsOwnFileOnly() {
        PrefsStore.init(RuntimeEnvironment.getApplication());
        assertEquals("none", PrefsStore.getString("update", "http://127.0.0.1/a.apk", "none"));
        PrefsStore.saveString("update", "http://127.0.0.1/a.apk", "/data/a.apk");
        assertEquals("/data/a.apk", PrefsStore.getString("update", "http://127.0.0.1/a.apk", "none"));
        assertEquals("none", PrefsStore.getString("notice", "http://127.0.0.1/a.apk", "none"));
        assertEquals(-1, PrefsStore.getInt("notice", "shown", -1));
    }
}
