/*
 * Converts a boolean into the primitive, boxed, String, char[] or byte[] type the target field
 * declares, using the interface constants trueByte and falseByte as its numeric form.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.util.Base64;

import java.io.IOException;

public class BoolWrapSourceValue implements IWrapSourceValue {
    private boolean value;

    public BoolWrapSourceValue(boolean value) {
        this.value = value;
    }

    @Override
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        Object returnValue = null;
        // Target types are matched by Class identity, checking the boxed and primitive forms
        // together. Any type not listed leaves returnValue null.
        Class fieldType = fieldDescription.getFieldClass();
        if (fieldType == Boolean.class || fieldType == boolean.class) {
            returnValue = value;
        } else if (fieldType == Byte.class || fieldType == byte.class) {
            // Numeric targets encode true as trueByte (0) and false as falseByte (1), widened to
            // the target type. For example, true to a long field gives 0L and false to a double
            // field gives 1.0.
            returnValue = (byte) (value == true ? trueByte : falseByte);
        } else if (fieldType == Short.class || fieldType == short.class) {
            returnValue = (short) (value == true ? trueByte : falseByte);
        } else if (fieldType == Integer.class || fieldType == int.class) {
            returnValue = (int) (value == true ? trueByte : falseByte);
        } else if (fieldType == Long.class || fieldType == long.class) {
            returnValue = (long) (value == true ? trueByte : falseByte);
        } else if (fieldType == Float.class || fieldType == float.class) {
            returnValue = (float) (value == true ? trueByte : falseByte);
        } else if (fieldType == Double.class || fieldType == double.class) {
            returnValue = (double) (value == true ? trueByte : falseByte);
        } else if (fieldType == Character.class || fieldType == char.class) {
            // For char the result is code point 0 or 1, not the digit characters.
            returnValue = (char) (value == true ? trueByte : falseByte);
        } else if (fieldType == String.class) {
            // Text targets get "true" or "false", and char[] gets the same letters as an array.
            returnValue = String.valueOf(value);
        } else if (fieldType == char[].class) {
            returnValue = String.valueOf(value).toCharArray();
        } else if (fieldType == byte[].class) {
            try {
                // The text "true" or "false" is passed to Base64.decode with flag 0. On an
                // IOException the stack trace is printed and null is returned.
                returnValue = Base64.decode(String.valueOf(value), 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnValue;

    }
}
