/*
 * Converts a char into the type the target field declares. Numeric targets use plain Java casts of
 * its UTF-16 code unit, and text targets use its one-character string.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.util.Base64;

import java.io.IOException;

public class CharWrapSourceValue implements IWrapSourceValue {
    private char value;

    public CharWrapSourceValue(char v) {
        this.value = v;
    }

    @Override
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        Object returnValue = null;
        Class fieldType = fieldDescription.getFieldClass();
        if (fieldType == Byte.class || fieldType == byte.class) {
            // Narrowing keeps the low bits: 'A' gives 65, while char 256 gives byte 0 but short
            // 256.
            returnValue = (byte) value;
        } else if (fieldType == Short.class || fieldType == short.class) {
            returnValue = (short) value;
        } else if (fieldType == Integer.class || fieldType == int.class) {
            returnValue = (int) value;
        } else if (fieldType == Long.class || fieldType == long.class) {
            returnValue = (long) value;
        } else if (fieldType == Float.class || fieldType == float.class) {
            returnValue = (float) value;
        } else if (fieldType == Double.class || fieldType == double.class) {
            returnValue = (double) value;
        } else if (fieldType == Character.class || fieldType == char.class) {
            returnValue = value;
        } else if (fieldType == Boolean.class || fieldType == boolean.class) {
            // Casts to byte before testing, so only the low eight bits count. Char 0 and char 256
            // both give true, while 'A' (65) gives false.
            returnValue = ((byte) value == 0 ? true : false);
        } else if (fieldType == String.class) {
            // 'A' becomes "A" and the char array {'A'}.
            returnValue = String.valueOf(value);
        } else if (fieldType == char[].class) {
            returnValue = String.valueOf(value).toCharArray();
        } else if (fieldType == byte[].class) {
            try {
                // The one-character string is handed to Base64.decode with flag 0. An IOException
                // is printed and leaves the result null.
                returnValue = Base64.decode(String.valueOf(value), 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }
}
