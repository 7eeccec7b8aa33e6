/*
 * Callback that release invokes first when an ad view is closed with event 1.
 */
package ads.banner.view;

public interface CloseListener {
    void onClose();
}
