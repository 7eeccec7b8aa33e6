/*
 * Adds nothing to PluginBase, so implementers keep its empty lifecycle defaults.
 */
package app.core.sdk.module.plugin;

public interface ExtendedPlugin extends PluginBase {
}
