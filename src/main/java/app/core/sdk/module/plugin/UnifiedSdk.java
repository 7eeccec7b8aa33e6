/*
 * An implementation keeps a running used amount that callers read and increase.
 */
package app.core.sdk.module.plugin;

public interface UnifiedSdk {
    int getUsedAmount();

    void addUsedAmount(int amount);
}
