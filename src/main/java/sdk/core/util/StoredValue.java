/*
 * Base class for stored entries that carry a page code, a type, a payload object, an epoch value
 * and an anchor flag, all set by the constructor.
 */
package sdk.core.util;

public abstract class StoredValue extends TypedValue2 {
    public boolean anchor;
    public Object blob;
    public int code;
    public int epoch;

    public StoredValue(int page, int tierType, Object blob, int epoch, boolean anchor) {
        this.code = page;
        this.type = tierType;
        this.blob = blob;
        this.epoch = epoch;
        this.anchor = anchor;
    }
}
