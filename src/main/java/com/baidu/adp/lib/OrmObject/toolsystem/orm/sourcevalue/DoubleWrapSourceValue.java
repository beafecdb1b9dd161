/*
 * Converts a double into the type the target field declares. Numeric targets use Double's Number
 * methods, and String, char[] and byte[] targets use its decimal text.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.util.Base64;

import java.io.IOException;

public class DoubleWrapSourceValue implements IWrapSourceValue {
    private Double value;

    public DoubleWrapSourceValue(double value) {
        this.value = value;
    }

    @Override
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        Object returnValue = null;
        Class fieldType = fieldDescription.getFieldClass();
        // Narrowing follows Java primitive conversion: 3.9 gives int 3, and 300.0 gives byte 44
        // because it first truncates to int 300.
        if (fieldType == Byte.class || fieldType == byte.class) {
            returnValue = value.byteValue();
        } else if (fieldType == Short.class || fieldType == short.class) {
            returnValue = value.shortValue();
        } else if (fieldType == Integer.class || fieldType == int.class) {
            returnValue = value.intValue();
        } else if (fieldType == Long.class || fieldType == long.class) {
            returnValue = value.longValue();
        } else if (fieldType == Float.class || fieldType == float.class) {
            returnValue = value.floatValue();
        } else if (fieldType == Double.class || fieldType == double.class) {
            returnValue = value.doubleValue();
        } else if (fieldType == Character.class || fieldType == char.class) {
            // Truncates to int before casting, so 65.7 gives 'A'.
            returnValue = (char) value.intValue();
        } else if (fieldType == Boolean.class || fieldType == boolean.class) {
            // Tests the byte value against 0, the interface's true value. Both 0.5 and 256.0
            // narrow to byte 0 and give true, while 1.0 gives false.
            returnValue = (value.byteValue() == 0 ? true : false);
        } else if (fieldType == String.class) {
            // Uses the Double.toString form, so 2.0 gives "2.0".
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
