/*
 * Empty marker interface; implementers gain only the type itself.
 */
package app.registry.callback;

public interface Hook {
}
