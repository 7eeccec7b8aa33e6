/*
 * A typed value that reports tag 5; the constructor keeps tierType and does not store blob.
 */
package sdk.core.util;

public class IntValue extends TypedValue2 {
    public IntValue(int tierType, double blob) {
        this.type = tierType;
    }

    @Override
    public byte getType() {
        // value type tag
        return 5;
    }

}
