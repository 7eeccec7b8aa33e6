/*
 * Thin public entry point for the event system. Its getters read per-name values from MmkvStore
 * under prefixed keys, and its setters and dispatchEvent hand straight to the EventDispatcher
 * singleton, so configuration set here affects every caller.
 */
package analytics.facade;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.MmkvStore;

public class EventHub {

    public static EventHub instance;

    public static EventHub getInstance() {
        if (instance == null) instance = new EventHub();
        return instance;
    }

    /**
     * Each getter returns its default, 0, -1 or false, when nothing is stored for the name.
     */
    public int getTotalCount(String s) {
        return MmkvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 175) + s, 0);
    }

    public int getCount(String s) {
        return MmkvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 112) + s, 0);
    }

    public long getTimestamp(String s) {
        return MmkvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 79) + s, -1);
    }

    public boolean getFlag(String s) {
        return MmkvStore.getBoolean(HexDecryptUtils.decrypt(new byte[]{}, 129) + s, false);
    }

    public void setEventKeys(ArrayList<String> s) {
        EventDispatcher.getInstance().setRegisteredEvents(s);
    }

    public void setListener(EventHub.EventListener listener) {
        EventDispatcher.getInstance().setListener(listener);
    }

    public void dispatchEvent(String id, HashMap<String, String> map) {
        EventDispatcher.getInstance().handleEvent(id, map);
    }

    /**
     * Implemented by callers to receive the events that EventDispatcher forwards.
     */
    public interface EventListener {
        void onEvent(String id, HashMap<String, String> map);
    }
}
