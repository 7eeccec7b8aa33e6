/*
 * No members are declared; implementing classes gain only this type.
 */
package app.core.sdk.module.plugin;

public interface ContextInitializer {
}
