/*
 * Callback receiving an int index through its onIndexChange method.
 */
package app.registry.callback;

public interface IndexListener {
    void onIndexChange(int index);
}
