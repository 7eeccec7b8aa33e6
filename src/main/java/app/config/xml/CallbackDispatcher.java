/*
 * Hands a NamedCount to every registered ResultListener through one shared dispatcher. getInstance
 * creates that dispatcher on first use, and callers add listeners to its copy-on-write list.
 * dispatch then tells each non-null listener the outcome.
 */
package app.config.xml;

import app.core.sdk.module.callback.ResultListener;
import app.model.NamedCount;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackDispatcher {
    public static CallbackDispatcher instance;
    public CopyOnWriteArrayList<ResultListener> listeners = new CopyOnWriteArrayList<ResultListener>();

    public static CallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher();
                }
            }
        }
        return instance;
    }

    public void notifyLoaded(NamedCount namedCount) {

    }

    public void dispatch(NamedCount namedCount) {
        if (namedCount == null) return;
        // The copy-on-write iterator walks a snapshot, so listeners can be added or removed during
        // dispatch without a ConcurrentModificationException.
        Iterator<ResultListener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            ResultListener resultListener = iterator.next();
            if (resultListener != null) {

                // Counts 0 and 2 both count as success. For example, a count of 1 leads to
                // onResult(-1, name).
                if (namedCount.count == 0 || namedCount.count == 2) {
                    resultListener.onSuccess();
                } else {
                    resultListener.onResult(-1, namedCount.name);
                }
            }
        }
    }
}
