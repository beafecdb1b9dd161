/*
 * Converts a string into a field value by parsing: numbers and booleans through the standard parse
 * methods, char from the first character, char[] from the text, byte[] by Base64 decoding,
 * OrmObject subclasses from JSON text, and arrays, collections and SparseArray by parsing JSON and
 * handing off to the JSON array or object wrappers. Parse and decode failures are caught, their
 * stack traces printed, and null returned.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import android.util.SparseArray;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.util.Base64;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringWrapSourceValue implements IWrapSourceValue {
    private String value;

    public StringWrapSourceValue(String str) {
        this.value = str;
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        // The outer catch covers every numeric parse, so text such as "12a" for an int field or
        // "300" for a byte field gives null instead of throwing.
        try {
            Class clazz = fieldDescription.getFieldClass();
            if (clazz == Byte.class || clazz == Byte.TYPE) {
                return Byte.valueOf(Byte.parseByte(this.value));
            }
            if (clazz == Short.class || clazz == Short.TYPE) {
                return Short.valueOf(Short.parseShort(this.value));
            }
            if (clazz == Integer.class || clazz == Integer.TYPE) {
                return Integer.valueOf(Integer.parseInt(this.value));
            }
            if (clazz == Long.class || clazz == Long.TYPE) {
                return Long.valueOf(Long.parseLong(this.value));
            }
            if (clazz == Float.class || clazz == Float.TYPE) {
                return Float.valueOf(Float.parseFloat(this.value));
            }
            if (clazz == Double.class || clazz == Double.TYPE) {
                return Double.valueOf(Double.parseDouble(this.value));
            }
            if (clazz == Character.class || clazz == Character.TYPE) {
                // Only the first character is used, so "yes" gives 'y'.
                return Character.valueOf(this.value.charAt(0));
            }
            if (clazz == Boolean.class || clazz == Boolean.TYPE) {
                // Boolean.parseBoolean is true only for "true" in any letter case; any other text,
                // including "1", gives false.
                return Boolean.valueOf(Boolean.parseBoolean(this.value));
            }
            if (clazz == String.class) {
                return this.value;
            }
            if (clazz == char[].class) {
                return this.value.toCharArray();
            }
            if (clazz == byte[].class) {
                try {
                    // The string is decoded as Base64; on IOException the trace is printed and
                    // control falls through to return null.
                    return Base64.decode(this.value, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // OrmObject subclasses are checked before the collection types, and their text is
                // parsed as JSON by OrmObject.objectWithJsonStr.
                if (ClassHelper.isClassIsSubClassForClazz(clazz, OrmObject.class)) {
                    return OrmObject.objectWithJsonStr(this.value, clazz);
                }
                // List, array, Queue and Set fields all expect JSON array text such as "[1,2]",
                // which JsonArrayWrapSourceValue converts with this same field description, so
                // element types still come from the field's type arguments or component type.
                if (ClassHelper.isClassIsSubClassForClazz(clazz, List.class)) {
                    try {
                        JSONArray array = new JSONArray(this.value);
                        return new JsonArrayWrapSourceValue(array).transformToObjectFieldValue(fieldDescription);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                } else if (clazz.isArray()) {
                    try {
                        JSONArray array2 = new JSONArray(this.value);
                        return new JsonArrayWrapSourceValue(array2).transformToObjectFieldValue(fieldDescription);
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                } else if (ClassHelper.isClassIsSubClassForClazz(clazz, Queue.class)) {
                    try {
                        JSONArray array3 = new JSONArray(this.value);
                        return new JsonArrayWrapSourceValue(array3).transformToObjectFieldValue(fieldDescription);
                    } catch (JSONException e4) {
                        e4.printStackTrace();
                    }
                } else if (ClassHelper.isClassIsSubClassForClazz(clazz, Set.class)) {
                    try {
                        JSONArray array4 = new JSONArray(this.value);
                        return new JsonArrayWrapSourceValue(array4).transformToObjectFieldValue(fieldDescription);
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                    }
                } else if (ClassHelper.isClassIsSubClassForClazz(clazz, Map.class)) {
                    // Map and SparseArray fields expect JSON object text such as {"1":"a"};
                    // JsonObjectWrapSourceValue then builds the map, or the sparse array with its
                    // keys parsed as integers.
                    try {
                        JSONObject object = new JSONObject(this.value);
                        return new JsonObjectWrapSourceValue(object).transformToObjectFieldValue(fieldDescription);
                    } catch (JSONException e6) {
                        e6.printStackTrace();
                    }
                } else if (ClassHelper.isClassIsSubClassForClazz(clazz, SparseArray.class)) {
                    try {
                        JSONObject object2 = new JSONObject(this.value);
                        return new JsonObjectWrapSourceValue(object2).transformToObjectFieldValue(fieldDescription);
                    } catch (JSONException e7) {
                        e7.printStackTrace();
                    }
                }
            }
        } catch (NumberFormatException e8) {
            e8.printStackTrace();
        }
        // Reached for unsupported field classes and after any caught parse, JSON or Base64
        // failure.
        return null;
    }
}
