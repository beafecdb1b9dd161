/*
 * Converts an array field value for each data source. JSON output is built element by element
 * through the factory's wrappers. The Bundle, Intent and Cursor forms reuse that JSON form, except
 * where the platform can take the array directly.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import android.util.Base64;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapFieldValueFactory;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 数组数据. byte[]在JSON中是Base64文本(数据库中直接存为BLOB), char[]是String,
 * 其它数组在JSON中是JSONArray.
 */
public class ArrayWrapFieldValue implements IWrapFieldValue {

    private Object value;

    public ArrayWrapFieldValue(Object value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        // The fieldType argument is not used; elements are described by the array's runtime
        // component type instead.
        if (value instanceof byte[]) {
            // NO_WRAP keeps the Base64 text on a single line with no line breaks.
            return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        }
        if (value instanceof char[]) {
            return String.valueOf((char[]) value);
        }
        // 元素按数组的元素类型转换, null元素和转换为null的元素被丢弃
        FieldDescription fieldDescription = new FieldDescription(value.getClass().getComponentType());
        JSONArray jsonArray = new JSONArray();
        int length = Array.getLength(value);
        for (int i = 0; i < length; i++) {
            // Array.get boxes primitive elements, so an int[] element comes out as an Integer and
            // the factory can pick a wrapper for it.
            Object object = Array.get(value, i);
            if (object != null) {
                Object jsonValue =
                        WrapFieldValueFactory.getWrapValueByObject(object).transformToJsonSourceValue
                                (fieldDescription);
                if (jsonValue != null) {
                    jsonArray.put(jsonValue);
                }
            }
        }
        return jsonArray;
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        // Bundle能直接存放基本类型数组和String[], 其它数组存为元素JSON文本的列表
        Class<?> componentType = value.getClass().getComponentType();
        // byte[] and char[] have primitive components and take this branch, so in a Bundle they
        // stay raw arrays rather than Base64 text or a String.
        if (componentType.isPrimitive() || componentType == String.class) {
            return value;
        }
        Object jsonValue = transformToJsonSourceValue(fieldType);
        ArrayList<String> bundleList = new ArrayList<String>();
        if (jsonValue instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) jsonValue;
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is stored as its text; a JSONObject element, for example, becomes
                // its JSON string.
                bundleList.add(String.valueOf(jsonArray.opt(i)));
            }
        }
        return bundleList;
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        // The map and protobuf forms hand back the same array object, not a copy.
        return value;
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        if (value instanceof byte[]) {
            return value;
        }
        // A char[] gives its plain string here, and any other array gives the text of its
        // JSONArray.
        return String.valueOf(transformToJsonSourceValue(fieldType));
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return value;
    }

}
