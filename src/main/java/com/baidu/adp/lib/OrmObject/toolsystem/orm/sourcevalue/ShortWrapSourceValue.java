/*
 * Converts a short into a primitive, boxed, String, char[] or byte[] field using Java's standard
 * widening and narrowing, returning null for any other field class.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.util.Base64;

import java.io.IOException;

public class ShortWrapSourceValue implements IWrapSourceValue {
    private Short value;

    public ShortWrapSourceValue(short value) {
        this.value = Short.valueOf(value);
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        Object result = null;
        Class clazz = fieldDescription.getFieldClass();
        // Narrowing to byte keeps the low 8 bits, so 300 gives 44; widening to int, long, float or
        // double keeps the value exactly.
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
            // The short is sign-extended to int before the cast, so -1 becomes the char U+FFFF
            // while 65 becomes 'A'.
            result = Character.valueOf((char) this.value.intValue());
        } else if (clazz == Boolean.class || clazz == Boolean.TYPE) {
            result = Boolean.valueOf(this.value.byteValue() == 0);
        } else if (clazz == String.class) {
            // String and char[] both use the decimal text, so -12 gives "-12" or the characters
            // '-', '1', '2'.
            result = String.valueOf(this.value);
        } else if (clazz == char[].class) {
            result = String.valueOf(this.value).toCharArray();
        } else if (clazz == byte[].class) {
            try {
                // The decimal text is passed to Base64.decode; if it throws IOException the stack
                // trace is printed and null is returned.
                return Base64.decode(String.valueOf(this.value), 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
