/*
 * Converts an int into the type the target field declares. Numeric targets use Integer's Number
 * methods, and String, char[] and byte[] targets use its decimal text.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.util.Base64;

import java.io.IOException;

public class IntWrapSourceValue implements IWrapSourceValue {
    private Integer value;

    public IntWrapSourceValue(int value) {
        this.value = value;
    }

    @Override
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        Object returnValue = null;
        Class fieldType = fieldDescription.getFieldClass();
        if (fieldType == Byte.class || fieldType == byte.class) {
            // Narrowing keeps the low bits: 300 gives byte 44, and 70000 gives short 4464.
            returnValue = value.byteValue();
        } else if (fieldType == Short.class || fieldType == short.class) {
            returnValue = value.shortValue();
        } else if (fieldType == Integer.class || fieldType == int.class) {
            returnValue = value.intValue();
        } else if (fieldType == Long.class || fieldType == long.class) {
            returnValue = value.longValue();
        } else if (fieldType == Float.class || fieldType == float.class) {
            // Large values can round when widened to float; for example, 16777217 gives
            // 1.6777216E7.
            returnValue = value.floatValue();
        } else if (fieldType == Double.class || fieldType == double.class) {
            returnValue = value.doubleValue();
        } else if (fieldType == Character.class || fieldType == char.class) {
            // 65 gives 'A'. Values past 65535 wrap, so 65601 also gives 'A'.
            returnValue = (char) value.intValue();
        } else if (fieldType == Boolean.class || fieldType == boolean.class) {
            // 0 counts as true, matching trueByte. Because the test uses the low byte, 256 also
            // gives true, while 1 gives false.
            returnValue = (value.byteValue() == 0 ? true : false);
        } else if (fieldType == String.class) {
            returnValue = String.valueOf(value);
        } else if (fieldType == char[].class) {
            returnValue = String.valueOf(value).toCharArray();
        } else if (fieldType == byte[].class) {
            try {
                // The decimal text is passed to Base64.decode with flag 0. On an IOException the
                // trace is printed and null is returned.
                returnValue = Base64.decode(String.valueOf(value), 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }
}
