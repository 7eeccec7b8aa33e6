/*
 * Value type with type code 8 that passes every constructor argument to StoredValue.
 */
package sdk.core.util;

public class ObjectField extends StoredValue {

  public ObjectField(int fieldNumber, int i, Object obj, int i2, boolean z) {
    super(fieldNumber, i, obj, i2, z);
  }

  @Override
  public byte getType() {
    return 8;
  }
}
