package analytics.facade;

import java.util.HashMap;

import com.evtelin.dispatch.facade.AdSdk;

/**
 * Receives the key behaviour events and payments that the analytics facade and the pay flow report.
 */
public class EventTracker {

    private static EventTracker instance;

    private int activeFlag;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    // Hands a key behaviour event to the event hub, which counts it and notifies its listener.
    public void keyBehaviorEvent(String eventName, HashMap<String, String> params) {
        EventHub.getInstance().dispatchEvent(eventName, params);
    }

    // Forwards a finished payment to the analytics plugins.
    public void pay(double money, String item, int number, double price, int source) {
        AdSdk.getInstance().pay(money, item, number, price, source);
    }

    public int getActiveFlag() {
        return activeFlag;
    }
}
