/*
 * Codec that turns a byte range into an insertion-ordered set of strings for KeyValueStore, under
 * the type name "StringSet".
 */
package sdk.core.util;

import java.util.LinkedHashSet;
import java.util.Set;

public class StringSetCodec implements KeyValueStore.ValueCodec<Set<String>> {
    public static final StringSetCodec INSTANCE = new StringSetCodec();

    @Override
    public Set<String> decode(byte[] bArr, int i, int i2) {
        Set<String> linkedHashSet = new LinkedHashSet<>();
        if (i2 > 0) {
            ByteReader byteReader = new ByteReader(bArr, i);
            i += i2;
            // Reads length-prefixed strings until the cursor reaches offset i plus i2; duplicates
            // collapse, and reading past the range throws.
            while (byteReader.position < i) {
                linkedHashSet.add(byteReader.readString(byteReader.readLength()));
            }
            if (byteReader.position != i) {
                throw new IllegalArgumentException("Invalid String set");
            }
        }
        return linkedHashSet;
    }

    @Override
    public String getTypeName() {
        return "StringSet";
    }
}
