/*
 * Value type with type code 2; its constructor stores only its first argument.
 */
package sdk.core.util;

public class IntField extends TypedValue2 {
  public IntField(int i, int i2) {
    this.type = i;
  }

  @Override
  public byte getType() {
    return 2;
  }
}
