/*
 * Callback with a single no-argument onFinish notification method.
 */
package app.registry.callback;

public interface CompletionListener {
    void onFinish();
}
