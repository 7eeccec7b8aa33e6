/*
 * Callback receiving an int selection index through its onSelect method.
 */
package app.registry.callback;

public interface SelectionListener {
    void onSelect(int index);
}
