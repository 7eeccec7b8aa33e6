/*
 * A callback with one method, told the boolean result of a pay-channel check.
 */
package app.core.sdk.module.plugin;

public interface StringCallback {
    void onPayChannelsChecked(boolean special);
}
