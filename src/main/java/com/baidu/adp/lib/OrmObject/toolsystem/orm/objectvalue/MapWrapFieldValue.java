/*
 * Converts a map field value for each data source, expanding every entry value through
 * WrapFieldValueFactory so nested lists, maps and ORM objects are converted too, while the Map and
 * protobuf targets receive the caller's own map.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapFieldValueFactory;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map数据. JSON中是以键的文本为名的JSONObject, Bundle, Intent和数据库中是它的JSON文本.
 */
public class MapWrapFieldValue implements IWrapFieldValue {

    /**
     * Held by reference, so later changes to the caller's map show in what the Map and protobuf
     * targets return.
     */
    private Map<?, ?> value;

    public MapWrapFieldValue(Map<?, ?> value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        // 值的类型取第二个泛型参数, 没有时取字段的类. null值和转换为null的值不写入.
        Type[] types = fieldType.getTypes();
        // Built once before the loop and shared by every entry, since all values have the one
        // declared type.
        FieldDescription valueDescription;
        if (types != null && types.length >= 2) {
            valueDescription = new FieldDescription(types[1]);
        } else {
            valueDescription = new FieldDescription(fieldType.getFieldClass());
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<?, ?> entry : this.value.entrySet()) {
            Object object = entry.getValue();
            if (entry.getKey() != null && object != null) {
                Object jsonValue =
                        WrapFieldValueFactory.getWrapValueByObject(object).transformToJsonSourceValue
                                (valueDescription);
                if (jsonValue != null) {
                    try {
                        // Keys become text, so keys 1 and "1" share a name and the later one in
                        // iteration order wins; a failed put is printed and drops only that entry.
                        jsonObject.put(String.valueOf(entry.getKey()), jsonValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonObject;
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        // The JSON form always returns an object, so this is never null and gives text such as
        // {"a":1}.
        return transformToJsonSourceValue(fieldType).toString();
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
        return transformToJsonSourceValue(fieldType).toString();
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return value;
    }

}
