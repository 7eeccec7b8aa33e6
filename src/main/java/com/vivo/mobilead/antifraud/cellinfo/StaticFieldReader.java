/*
 * Builds a map of static field values from a class whose name is decrypted and decoded at runtime,
 * found through ReflectUtils. Each field whose lowercase name is contained in a decoded allow-list
 * is stored under that lowercase name. When includeExtraField is true, one named field's value is
 * also stored first, and a different allow-list is used. Any exception stops the work and returns
 * the entries collected so far.
 */
package com.vivo.mobilead.antifraud.cellinfo;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.antifraud.logging.ReflectUtils;
import com.vivo.mobilead.antifraud.logging.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class StaticFieldReader {
    public static HashMap<String, String> readStaticFields(boolean includeExtraField) {
        HashMap<String, String> fieldMap = new HashMap<>();
        try {
            String className = StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},147));
            Field[] fields = ReflectUtils.getFields(className);
            String valid;
            if (includeExtraField) {
                // This inner try means a failure reading the extra field only skips that one
                // entry, and the field scan below still runs.
                try {
                    String extraFieldName = StringUtils.decode(Base64DecryptUtils.decrypt(new byte[]{},250));
                    Object Obj  = ReflectUtils.getFieldValue(className, extraFieldName);
                    if (Obj != null) {
                        fieldMap.put(StringUtils.decode(HexDecryptUtils.decrypt(new byte[]{},139)), Obj.toString());
                    }
                } catch (Throwable ignored) {
                }
                valid = HexDecryptUtils.decrypt(new byte[]{},16);
            } else {
                valid = HexDecryptUtils.decrypt(new byte[]{},126);
            }
            String validNames = StringUtils.decode(valid);
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName().toLowerCase();
                // Matching is substring containment, not equality. For example, if the list were
                // "abc,de", a field named "AB" becomes "ab" and matches.
                if (validNames.contains(fieldName)) {
                    // get(null) only works for static fields. A non-static field, or a null value,
                    // throws; the outer catch then ends the loop and returns the partial map.
                    fieldMap.put(fieldName, field.get(null).toString());
                }
            }
        } catch (Exception e) {
        }
        return fieldMap;
    }
}
