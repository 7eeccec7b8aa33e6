/*
 * Callback interface whose single method receives one string result.
 */
package app.action.group;

public interface ResultCallback2 {
    void onResult(String cnt);
}
