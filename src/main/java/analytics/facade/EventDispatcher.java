/*
 * Accepts a single event id and ignores all others. For an accepted event it bumps two persistent
 * counters in MmkvStore from fields of the event map, then passes the event to a listener if the
 * id is in the registered list. EventHub drives it through the shared singleton, and forwarding
 * only happens once setListener and setRegisteredEvents have run.
 */
package analytics.facade;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppLogger;
import app.util.MmkvStore;

public class EventDispatcher {

    public ArrayList<String> registeredEvents;
    public EventHub.EventListener listener;
    public static EventDispatcher instance;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * Reads a stored int under a key built from a prefix plus one field of the map, adds one, and
     * writes the result under a prefixed key. A missing field puts the text null into the key.
     */
    public final void countEvent(HashMap<String, String> map) {
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 156), HexDecryptUtils.decrypt(new byte[]{}, 14) + map);

        String s = map.get(HexDecryptUtils.decrypt(new byte[]{}, 95));
        int number = MmkvStore.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 12) + s, 0);
        number++;
        MmkvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 38) + s, number);
    }

    public void handleEvent(String id, HashMap<String, String> map) {
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 15), Base64DecryptUtils.decrypt(new byte[]{}, 8) + id + Base64DecryptUtils.decrypt(new byte[]{}, 54) + map);

        // The null check must stay ahead of the counters, because they call map.get without
        // guarding.
        if (!Base64DecryptUtils.decrypt(new byte[]{}, 15).equals(id) || map == null) {
            return;
        }

        countEvent(map);
        countValidEvent(map);

        // Every accepted event is counted, but it is forwarded only when its id is registered and
        // a listener is set.
        if (registeredEvents != null && registeredEvents.contains(id) && listener != null) {
            listener.onEvent(id, map);
        }
    }

    /**
     * Bumps a second counter only when another field holds a non-empty value that differs from one
     * excluded value.
     */
    public final void countValidEvent(HashMap<String, String> map) {
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 72), Base64DecryptUtils.decrypt(new byte[]{}, 245) + map);

        String s = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 180));
        String v = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 209));

        if (!TextUtils.isEmpty(v) && !Base64DecryptUtils.decrypt(new byte[]{}, 242).equals(v)) {
            int number = MmkvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 11) + s, 0);
            number++;
            MmkvStore.putInt(Base64DecryptUtils.decrypt(new byte[]{}, 106) + s, number);
        }
    }

    public void setListener(EventHub.EventListener listener) {
        AppLogger.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 136), HexDecryptUtils.decrypt(new byte[]{}, 193) + listener);

        // A null listener is ignored, so once a listener is set it cannot be cleared here.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void setRegisteredEvents(ArrayList<String> s) {
        AppLogger.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 26), Base64DecryptUtils.decrypt(new byte[]{}, 25) + s);

        // A null or empty list leaves the previous list in place. An accepted list is kept by
        // reference, so later changes by the caller affect matching.
        if (s == null || s.size() <= 0) {
            return;
        }

        registeredEvents = s;
    }
}
