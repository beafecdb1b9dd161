/*
 * Converts a JSON array into the value of a target field: a Java array, or a List, Set, Map, Queue
 * or SparseArray whose element type comes from the field's generic type arguments. Each element is
 * wrapped by WrapSourceValueFactory and converted with its own FieldDescription, so nested arrays
 * and objects recurse through the matching wrapper's transformToObjectFieldValue. Fields of any
 * other type, and collection fields without type arguments, yield null.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import android.util.SparseArray;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.CollectionCreate;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapSourceValueFactory;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;

public class JsonArrayWrapSourceValue implements IWrapSourceValue {
    /**
     * Source array read by each conversion; its length sets the size passed when the target array
     * or container is created.
     */
    private JSONArray value;

    public JsonArrayWrapSourceValue(JSONArray jsonArray) {
        this.value = jsonArray;
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        Class clazz = fieldDescription.getFieldClass();
        Type[] type = fieldDescription.getTypes();
        Object object = null;
        // Arrays are checked first and need no generic type arguments, because the component type
        // of the field class drives element conversion.
        if (clazz.isArray()) {
            Class chileTypeClazz = clazz.getComponentType();
            // The array has exactly the JSON length, and an element that converts to null keeps
            // the component default (null, or 0 or false for primitives), so indices stay aligned:
            // a 3-element source gives an array of length 3 even if one element fails.
            object = Array.newInstance(chileTypeClazz, this.value.length());
            int length = this.value.length();
            for (int i = 0; i < length; i++) {
                Object obj = this.value.opt(i);
                IWrapSourceValue temp = WrapSourceValueFactory.getWrapValueByObject(obj);
                // Each element gets a FieldDescription built from the component class alone, so a
                // field such as int[][] recurses with int[] as the element target.
                FieldDescription fieldDes = new FieldDescription(chileTypeClazz);
                Object value = temp.transformToObjectFieldValue(fieldDes);
                if (value != null) {
                    Array.set(object, i, value);
                }
            }
        } else if (type != null && type.length >= 1) {
            if (ClassHelper.isClassIsSubClassForClazz(clazz, List.class)) {
                // CollectionCreate may return null, in which case the loop is skipped and null is
                // returned for the field.
                object = CollectionCreate.newListInstance(fieldDescription, this.value.length());
                if (object != null) {
                    List objectList = (List) object;
                    int length2 = this.value.length();
                    for (int i2 = 0; i2 < length2; i2++) {
                        Object temp2 = this.value.opt(i2);
                        IWrapSourceValue sourceValue = WrapSourceValueFactory.getWrapValueByObject(temp2);
                        FieldDescription fieldDes2 = new FieldDescription(type[0]);
                        Object value2 = sourceValue.transformToObjectFieldValue(fieldDes2);
                        // Null conversions are dropped rather than added, so the list can be
                        // shorter than the array: three elements with one failing give a list of
                        // size two.
                        if (value2 != null) {
                            objectList.add(value2);
                        }
                    }
                }
            } else if (ClassHelper.isClassIsSubClassForClazz(clazz, Set.class)) {
                object = CollectionCreate.newSetInstance(fieldDescription, this.value.length());
                if (object != null) {
                    Set objectSet = (Set) object;
                    int length3 = this.value.length();
                    for (int i3 = 0; i3 < length3; i3++) {
                        Object temp3 = this.value.opt(i3);
                        IWrapSourceValue sourceValue2 = WrapSourceValueFactory.getWrapValueByObject(temp3);
                        FieldDescription fieldDes3 = new FieldDescription(type[0]);
                        Object value3 = sourceValue2.transformToObjectFieldValue(fieldDes3);
                        if (value3 != null) {
                            // Adding to a Set merges equal converted values, so a source of
                            // [1,1,2] yields a set of two elements.
                            objectSet.add(value3);
                        }
                    }
                }
            } else if (ClassHelper.isClassIsSubClassForClazz(clazz, Map.class)) {
                object = CollectionCreate.newMapInstance(fieldDescription, this.value.length());
                if (object != null) {
                    Map objecMap = (Map) object;
                    int length4 = this.value.length();
                    for (int i4 = 0; i4 < length4; i4++) {
                        Object temp4 = this.value.opt(i4);
                        IWrapSourceValue sourceValue3 = WrapSourceValueFactory.getWrapValueByObject(temp4);
                        // With a single type argument, the first one is used for the values
                        // instead.
                        FieldDescription fieldDes4 = new FieldDescription(type.length > 1 ? type[1] : type[0]);
                        Object value4 = sourceValue3.transformToObjectFieldValue(fieldDes4);
                        if (value4 != null) {
                            // Keys are the decimal array indices as strings, e.g. ["a","b"]
                            // becomes {"0":"a","1":"b"}. Values are converted with the second type
                            // argument.
                            objecMap.put(String.valueOf(i4), value4);
                        }
                    }
                }
            } else if (ClassHelper.isClassIsSubClassForClazz(clazz, Queue.class)) {
                object = CollectionCreate.newQueueInstance(fieldDescription, this.value.length());
                if (object != null) {
                    Queue objectQueue = (Queue) object;
                    int length5 = this.value.length();
                    for (int i5 = 0; i5 < length5; i5++) {
                        Object temp5 = this.value.opt(i5);
                        IWrapSourceValue sourceValue4 = WrapSourceValueFactory.getWrapValueByObject(temp5);
                        FieldDescription fieldDes5 = new FieldDescription(type[0]);
                        Object value5 = sourceValue4.transformToObjectFieldValue(fieldDes5);
                        if (value5 != null) {
                            // Elements are added in array order, so the queue's insertion order
                            // matches the JSON order.
                            objectQueue.add(value5);
                        }
                    }
                }
            } else if (clazz == SparseArray.class) {
                // Keys are the array indices and values use the first type argument; an element
                // converting to null leaves its index absent, so if index 1 fails only keys 0 and
                // 2 are stored.
                object = new SparseArray(this.value.length());
                int length6 = this.value.length();
                for (int i6 = 0; i6 < length6; i6++) {
                    Object temp6 = this.value.opt(i6);
                    IWrapSourceValue sourceValue5 = WrapSourceValueFactory.getWrapValueByObject(temp6);
                    FieldDescription fieldDes6 = new FieldDescription(type[0]);
                    Object value6 = sourceValue5.transformToObjectFieldValue(fieldDes6);
                    if (value6 != null) {
                        ((SparseArray) object).put(i6, value6);
                    }
                }
            }
        }
        return object;
    }
}
