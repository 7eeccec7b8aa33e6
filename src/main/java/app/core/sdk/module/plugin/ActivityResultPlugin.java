/*
 * Adds nothing to PluginBase, so implementers get only its no-op lifecycle defaults.
 */
package app.core.sdk.module.plugin;

public interface ActivityResultPlugin extends PluginBase {
}
