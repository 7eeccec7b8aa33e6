/*
 * Root of the typed values: a mutable int type plus an abstract byte tag.
 */
package sdk.core.util;

public abstract class TypedValue2 {
    public int type;

    public abstract byte getType();
}
