/*
 * Callback contract with separate notifications for logout and for cancel.
 */
package app.sdk.callback;

public interface LoginCallback {
    void onLogout();

    void onCancel();
}
