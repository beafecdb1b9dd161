/*
 * Converts a JSON object into a field value: a Map keyed by the object's keys, a SparseArray keyed
 * by those keys parsed as integers, or a BaseOrmObject subclass built by OrmObject.objectWithJson.
 * Map and SparseArray values are wrapped through WrapSourceValueFactory and converted recursively
 * using the field's type arguments. Any other field class yields null.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import android.util.SparseArray;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.BaseOrmObject;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.CollectionCreate;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapSourceValueFactory;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonObjectWrapSourceValue implements IWrapSourceValue {
    private JSONObject value;

    public JsonObjectWrapSourceValue(JSONObject jsonObject) {
        this.value = jsonObject;
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        Class clazz = fieldDescription.getFieldClass();
        Type[] type = fieldDescription.getTypes();
        Object result = null;
        // Map values are converted with the second type argument, type[1], so the field is
        // expected to declare both key and value types; keys are copied as the JSON key strings.
        if (ClassHelper.isClassIsSubClassForClazz(clazz, Map.class)) {
            result = CollectionCreate.newMapInstance(fieldDescription, this.value.length());
            if (result != null) {
                Iterator it = this.value.keys();
                while (it.hasNext()) {
                    Object key = it.next();
                    // Only String keys are used, and values that convert to null are left out, so
                    // the map can have fewer entries than the JSON object.
                    if (key instanceof String) {
                        String keyStr = (String) key;
                        IWrapSourceValue sourceValue = WrapSourceValueFactory.getWrapValueByObject(this.value.opt(keyStr));
                        FieldDescription fieldDes = new FieldDescription(type[1]);
                        Object value = sourceValue.transformToObjectFieldValue(fieldDes);
                        if (value != null) {
                            ((Map) result).put(keyStr, value);
                        }
                    }
                }
            }
        } else if (clazz == SparseArray.class) {
            result = new SparseArray(this.value.length());
            Iterator it2 = this.value.keys();
            while (it2.hasNext()) {
                Object key2 = it2.next();
                if (key2 instanceof String) {
                    String keyStr2 = (String) key2;
                    try {
                        // A key that is not a decimal integer throws here and is skipped after its
                        // stack trace is printed, while the remaining keys are still processed:
                        // {"3":"x","a":"y"} stores only key 3.
                        int intKey = Integer.parseInt(keyStr2);
                        IWrapSourceValue sourceValue2 = WrapSourceValueFactory.getWrapValueByObject(this.value.opt(String.valueOf(keyStr2)));
                        // SparseArray values use the first type argument, since the int key needs
                        // no declared type.
                        FieldDescription fieldDes2 = new FieldDescription(type[0]);
                        Object value2 = sourceValue2.transformToObjectFieldValue(fieldDes2);
                        if (value2 != null) {
                            ((SparseArray) result).put(intKey, value2);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (ClassHelper.isClassIsSubClassForClazz(clazz, BaseOrmObject.class)) {
            // The whole JSON object is handed to OrmObject.objectWithJson together with the field
            // class, which builds the nested model object.
            result = OrmObject.objectWithJson(this.value, clazz);
        }
        return result;
    }
}
