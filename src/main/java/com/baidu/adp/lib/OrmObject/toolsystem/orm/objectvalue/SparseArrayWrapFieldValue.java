/*
 * Converts a SparseArray field value into a JSONObject whose names are the decimal text of the int
 * keys, and reuses that object's text for the bundle, intent and cursor targets. Map and protobuf
 * targets receive the SparseArray itself. Each non-null entry is converted by the wrapper
 * WrapFieldValueFactory picks for it, described by the field's first generic type argument or,
 * lacking one, by the field class.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import android.util.SparseArray;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapFieldValueFactory;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SparseArray数据
 */
public class SparseArrayWrapFieldValue implements IWrapFieldValue {

    /**
     * Must not be null for the JSON-based conversions, which read its size and entries.
     */
    private SparseArray<?> value;

    public SparseArrayWrapFieldValue(SparseArray<?> value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        Type[] types = fieldType.getTypes();
        JSONObject jsonObject = new JSONObject();
        int len = this.value.size();
        int key;
        Object object;
        // keyAt(i) walks the keys in ascending order and get(key) fetches each value; entries with
        // null values are skipped.
        for (int i = 0; i < len; i++) {
            key = this.value.keyAt(i);
            object = this.value.get(key);
            if (object != null) {
                if (types != null && types.length >= 1) {
                    Type type = types[0];
                    FieldDescription fieldDescription = new FieldDescription(type);
                    Object jsonValue =
                            WrapFieldValueFactory.getWrapValueByObject(object).transformToJsonSourceValue
                                    (fieldDescription);
                    if (jsonValue != null) {
                        try {
                            // Key 5 becomes the JSON name "5"; if put throws JSONException the
                            // entry is left out without notice.
                            jsonObject.put(String.valueOf(key), jsonValue);
                        } catch (JSONException e) {

                        }
                    }
                } else {
                    FieldDescription fieldDescription = new FieldDescription(fieldType.getFieldClass());
                    Object jsonValue =
                            WrapFieldValueFactory.getWrapValueByObject(object).transformToJsonSourceValue
                                    (fieldDescription);
                    if (jsonValue != null) {
                        try {
                            jsonObject.put(String.valueOf(key), jsonValue);
                        } catch (JSONException e) {

                        }
                    }
                }
            }
        }

        return jsonObject;
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        // The bundle form is the JSON object's text, e.g. {"5":"a"} when key 5 maps to a value
        // whose wrapper yields "a".
        Object object = transformToJsonSourceValue(fieldType);
        if (object != null && object instanceof JSONObject) {
            return object.toString();
        }
        return null;
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        return value;
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        // Gives the same text as the bundle form, since the JSON step returns a JSONObject.
        Object result = transformToJsonSourceValue(fieldType);
        if (result != null) {
            if (result instanceof JSONObject) {
                result = result.toString();
            } else if (result instanceof JSONArray) {
                result = result.toString();
            }
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return value;
    }

}
