/*
 * Converts a long into a primitive, boxed, String, char[] or byte[] field using Java's standard
 * widening and narrowing, returning null for any other field class.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.util.Base64;

import java.io.IOException;

public class LongWrapSourceValue implements IWrapSourceValue {
    private Long value;

    public LongWrapSourceValue(long value) {
        this.value = Long.valueOf(value);
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        Object result = null;
        Class clazz = fieldDescription.getFieldClass();
        // Narrowing keeps only the low-order bits, so 300 as a byte gives 44 and 70000 as a short
        // gives 4464.
        if (clazz == Byte.class || clazz == Byte.TYPE) {
            result = Byte.valueOf(this.value.byteValue());
        } else if (clazz == Short.class || clazz == Short.TYPE) {
            result = Short.valueOf(this.value.shortValue());
        } else if (clazz == Integer.class || clazz == Integer.TYPE) {
            result = Integer.valueOf(this.value.intValue());
        } else if (clazz == Long.class || clazz == Long.TYPE) {
            result = Long.valueOf(this.value.longValue());
        } else if (clazz == Float.class || clazz == Float.TYPE) {
            result = Float.valueOf(this.value.floatValue());
        } else if (clazz == Double.class || clazz == Double.TYPE) {
            result = Double.valueOf(this.value.doubleValue());
        } else if (clazz == Character.class || clazz == Character.TYPE) {
            // The char is the low 16 bits of the int value, so 65 becomes 'A'.
            result = Character.valueOf((char) this.value.intValue());
        } else if (clazz == Boolean.class || clazz == Boolean.TYPE) {
            result = Boolean.valueOf(this.value.byteValue() == 0);
        } else if (clazz == String.class) {
            // String and char[] both use the decimal text, so 123 gives "123" or the characters
            // '1', '2', '3'.
            result = String.valueOf(this.value);
        } else if (clazz == char[].class) {
            result = String.valueOf(this.value).toCharArray();
        } else if (clazz == byte[].class) {
            // The decimal text is passed to Base64.decode; if it throws IOException the stack
            // trace is printed and null is returned.
            try {
                return Base64.decode(String.valueOf(this.value), 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
