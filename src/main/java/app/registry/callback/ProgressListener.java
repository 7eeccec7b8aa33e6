/*
 * Callback receiving an int progress value through its onProgress method.
 */
package app.registry.callback;

public interface ProgressListener {
    void onProgress(int percent);
}
