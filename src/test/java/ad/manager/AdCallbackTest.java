/*
 * Checks AdCallback's map parsing and close reporting with plain JUnit, using the static listener
 * and clearing it afterwards.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The request object's rules: what it reads from the game's map, and that a close is told once. */
public class AdCallbackTest {
    @Test
    public void missingParamsReadAsEmptyOrMinusOneAndTheIdComesFromTheMap() {
        HashMap<String, String> params = new HashMap<>();
        // A non-numeric style has to read as -1, the same as a missing key.
        params.put(AdCallback.KEY_STYLE, "x");
        AdCallback ad = new AdCallback(params);
        assertEquals("", ad.getPosId());
        assertEquals(-1, ad.getStyle());
        assertEquals(-1, ad.getInt("none"));
        assertEquals(-1, ad.getAdId());
        // The same map now holds an id, so a fresh AdCallback parses "12" as its key.
        params.put(AdCallback.KEY_ID, "12");
        assertEquals(12, new AdCallback(params).getAdKey());
    }

    @Test
    public void closeRunsTheCloseListenerOnceAndTellsTheGameEachTime() {
        List<String> told = new ArrayList<>();
        // The listener is static and shared by the whole process, so it is set back to null after
        // the calls.
        AdCallback.setListener((key, type, detail) -> told.add(type.name()));
        AdCallback ad = new AdCallback(new HashMap<>());
        int[] closes = new int[1];
        ad.setCloseListener(() -> closes[0]++);
        ad.onClosed();
        ad.notifyClosed();
        AdCallback.setListener(null);
        assertEquals(1, closes[0]);
        // Two closes gave two CLOSE events to the game but only one run of the close listener.
        assertEquals("[CLOSE, CLOSE]", told.toString());
    }
}
