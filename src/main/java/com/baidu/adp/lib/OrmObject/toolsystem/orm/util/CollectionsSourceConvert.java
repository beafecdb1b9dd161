/*
 * Rebuilds a field of array or collection type from a container read out of a data source. Each
 * public entry point flattens its input into a List and passes it to convertItems, which creates
 * the target through CollectionCreate and converts each element by wrapping it with
 * WrapSourceValueFactory and asking for the field's element type. SparseArray sources take their
 * own path so their int keys can be kept.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.util;

import android.util.SparseArray;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * 把数据源中的数组和集合转换成字段声明的数组或集合类型, 元素逐个按字段的元素类型转换.
 * 转换结果为null的元素被丢弃(数组中保留默认值). 字段类型不是数组或集合时返回null.
 */
public class CollectionsSourceConvert {

    public static Object convertArray(Object array, FieldDescription fieldDescription) {
        // Array.get boxes primitive elements, so an int[] source becomes a list of Integer before
        // conversion.
        int length = Array.getLength(array);
        List<Object> items = new ArrayList<Object>(length);
        for (int i = 0; i < length; i++) {
            items.add(Array.get(array, i));
        }
        return convertItems(items, fieldDescription);
    }

    public static Object convertList(List<Object> list, FieldDescription fieldDescription) {
        return convertItems(list, fieldDescription);
    }

    public static Object convertQueue(Queue<Object> queue, FieldDescription fieldDescription) {
        return convertItems(new ArrayList<Object>(queue), fieldDescription);
    }

    public static Object convertSet(Set<Object> set, FieldDescription fieldDescription) {
        // Order follows the set's iterator, so a HashSet source fills an array or list in no fixed
        // order.
        return convertItems(new ArrayList<Object>(set), fieldDescription);
    }

    /**
     * SparseArray和Map字段保留原来的键(Map的键为键的十进制文本), 其它类型按键的顺序取值
     */
    @SuppressWarnings("unchecked")
    public static Object convertSparseArray(SparseArray<Object> sparseArray, FieldDescription fieldDescription) {
        Class<?> clazz = fieldDescription.getFieldClass();
        int size = sparseArray.size();
        // Only the exact SparseArray class keeps the keys; a value that converts to null leaves
        // its key absent in the result.
        if (clazz == SparseArray.class) {
            SparseArray<Object> result = new SparseArray<Object>(size);
            for (int i = 0; i < size; i++) {
                Object value = convertItem(sparseArray.valueAt(i), getTypeArgument(fieldDescription, 0));
                if (value != null) {
                    result.put(sparseArray.keyAt(i), value);
                }
            }
            return result;
        } else if (ClassHelper.isClassIsSubClassForClazz(clazz, Map.class)) {
            Map<Object, Object> result = (Map<Object, Object>) CollectionCreate.newMapInstance(fieldDescription, size);
            if (result != null) {
                for (int i = 0; i < size; i++) {
                    Object value = convertItem(sparseArray.valueAt(i), getTypeArgument(fieldDescription, 1));
                    if (value != null) {
                        // Keys become decimal text, so sparse key 42 is stored under "42".
                        result.put(String.valueOf(sparseArray.keyAt(i)), value);
                    }
                }
            }
            return result;
        }
        // Other targets keep only the values, in ascending key order, since SparseArray holds its
        // keys sorted.
        List<Object> items = new ArrayList<Object>(size);
        for (int i = 0; i < size; i++) {
            items.add(sparseArray.valueAt(i));
        }
        return convertItems(items, fieldDescription);
    }

    @SuppressWarnings("unchecked")
    private static Object convertItems(List<Object> items, FieldDescription fieldDescription) {
        Class<?> clazz = fieldDescription.getFieldClass();
        int size = items.size();
        // Arrays keep each position; an element that converts to null leaves the component
        // default, so it stays 0 in an int[] and null in a String[].
        if (clazz.isArray()) {
            Class<?> componentClass = clazz.getComponentType();
            Object array = Array.newInstance(componentClass, size);
            for (int i = 0; i < size; i++) {
                Object value = convertItem(items.get(i), componentClass);
                if (value != null) {
                    Array.set(array, i, value);
                }
            }
            return array;
        }
        Object result = null;
        // A type that is both List and Queue, such as LinkedList, takes this branch because it is
        // tested first.
        if (ClassHelper.isClassIsSubClassForClazz(clazz, List.class)) {
            result = CollectionCreate.newListInstance(fieldDescription, size);
        } else if (ClassHelper.isClassIsSubClassForClazz(clazz, Set.class)) {
            result = CollectionCreate.newSetInstance(fieldDescription, size);
        } else if (ClassHelper.isClassIsSubClassForClazz(clazz, Queue.class)) {
            result = CollectionCreate.newQueueInstance(fieldDescription, size);
        } else if (ClassHelper.isClassIsSubClassForClazz(clazz, Map.class)) {
            // Built from a plain list, a Map field uses each index as text, so [a, b] becomes
            // {"0": a, "1": b}, with values converted to the second generic argument.
            Map<Object, Object> map = (Map<Object, Object>) CollectionCreate.newMapInstance(fieldDescription, size);
            if (map != null) {
                for (int i = 0; i < size; i++) {
                    Object value = convertItem(items.get(i), getTypeArgument(fieldDescription, 1));
                    if (value != null) {
                        map.put(String.valueOf(i), value);
                    }
                }
            }
            return map;
        } else if (clazz == SparseArray.class) {
            SparseArray<Object> sparseArray = new SparseArray<Object>(size);
            for (int i = 0; i < size; i++) {
                Object value = convertItem(items.get(i), getTypeArgument(fieldDescription, 0));
                if (value != null) {
                    sparseArray.put(i, value);
                }
            }
            return sparseArray;
        }
        // result is null here when the field class is no array or container tested above, and that
        // null is returned; otherwise null element results are skipped, so the collection can be
        // shorter than the source.
        if (result != null) {
            Type elementType = getTypeArgument(fieldDescription, 0);
            for (Object item : items) {
                Object value = convertItem(item, elementType);
                if (value != null) {
                    ((Collection<Object>) result).add(value);
                }
            }
        }
        return result;
    }

    private static Object convertItem(Object item, Type type) {
        IWrapSourceValue sourceValue = WrapSourceValueFactory.getWrapValueByObject(item);
        // A null item has no wrapper, so it converts to null and is then skipped by every caller.
        if (sourceValue == null) {
            return null;
        }
        return sourceValue.transformToObjectFieldValue(new FieldDescription(type));
    }

    /**
     * 第index个泛型参数, 没有时为Object
     */
    private static Type getTypeArgument(FieldDescription fieldDescription, int index) {
        Type[] types = fieldDescription.getTypes();
        // For Map<K, V>, index 1 selects V; a raw field or one with fewer arguments falls back to
        // Object.
        if (types != null && types.length > index) {
            return types[index];
        }
        return Object.class;
    }
}
