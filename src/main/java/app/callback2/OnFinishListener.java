/*
 * Callback that AppUtils.finishAndKill runs before shutting the app down.
 */
package app.callback2;

public interface OnFinishListener {
    void onFinish();
}
