/*
 * Converts a list field into the value each data source stores. The JSON form wraps every element
 * through WrapFieldValueFactory and converts it with a description of that element. The Bundle and
 * Intent forms reuse that element conversion but keep each result as text. The cursor form stores
 * the JSON array's text. The map and protobuf forms hand back the list itself.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapFieldValueFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List集合数据
 */
public class ListWrapFieldValue implements IWrapFieldValue {

    /**
     * The caller's list, held by reference. The map and protobuf targets return this same
     * instance, not a copy.
     */
    private List<?> value;

    public ListWrapFieldValue(List<?> value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        Type[] types = fieldType.getTypes();
        JSONArray jsonArray = new JSONArray();
        // Null elements are dropped, and so are elements that convert to null, so the array can be
        // shorter than the list. For example, [a, null, b] gives two entries in list iteration
        // order.
        for (Object object : this.value) {
            if (object != null) {
                // When the description carries types, the first one describes each element.
                // Without types, every element is described by the field's own class instead.
                if (types != null && types.length >= 1) {
                    Type type = types[0];
                    FieldDescription fieldDescription = new FieldDescription(type);
                    Object jsonValue =
                            WrapFieldValueFactory.getWrapValueByObject(object).transformToJsonSourceValue
                                    (fieldDescription);
                    if (jsonValue != null) {
                        jsonArray.put(jsonValue);
                    }
                } else {
                    FieldDescription fieldDescription = new FieldDescription(fieldType.getFieldClass());
                    Object jsonValue =
                            WrapFieldValueFactory.getWrapValueByObject(object).transformToJsonSourceValue
                                    (fieldDescription);
                    if (jsonValue != null) {
                        jsonArray.put(jsonValue);
                    }
                }
            }
        }

        return jsonArray;
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        Type[] types = fieldType.getTypes();
        ArrayList<String> bundleList = new ArrayList<String>();
        // Null elements, and elements whose JSON conversion gives null, are skipped here as in the
        // JSON form.
        for (Object object : this.value) {
            if (object != null) {
                if (types != null && types.length >= 1) {
                    Type type = types[0];
                    FieldDescription fieldDescription = new FieldDescription(type);
                    Object jsonValue =
                            WrapFieldValueFactory.getWrapValueByObject(object).transformToJsonSourceValue
                                    (fieldDescription);
                    if (jsonValue != null) {
                        // String.valueOf turns each converted element into text. A number 5
                        // becomes "5", and an element converted to a JSONObject becomes its JSON
                        // text.
                        bundleList.add(String.valueOf(jsonValue));
                    }
                } else {
                    FieldDescription fieldDescription = new FieldDescription(fieldType.getFieldClass());
                    Object jsonValue =
                            WrapFieldValueFactory.getWrapValueByObject(object).transformToJsonSourceValue
                                    (fieldDescription);
                    if (jsonValue != null) {
                        bundleList.add(String.valueOf(jsonValue));
                    }
                }
            }
        }

        return bundleList;
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        // Intent extras take the same ArrayList<String> as a Bundle, so the two targets stay
        // alike.
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        return value;
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        // The whole list goes into a single text column. For example, a list of the strings a and
        // b is stored as ["a","b"].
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
