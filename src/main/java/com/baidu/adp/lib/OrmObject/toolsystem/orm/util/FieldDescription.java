/*
 * Splits a reflected type into the raw class used to choose and build containers and the generic
 * arguments used to describe elements. Only a ParameterizedType fills types; getRawClass reduces
 * wildcards, type variables and generic arrays to a plain Class, with Object as the last resort.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * 字段类型的描述: 字段的类, 以及泛型参数(List<T>的T, Map<K,V>的K和V).
 */
public class FieldDescription {
    private Class<?> fieldClass;
    /**
     * 泛型参数, 字段不是参数化类型时为null
     */
    private Type[] types;

    public FieldDescription(Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            // For List<String> this gives fieldClass List and types [String]; for Map<K, V>, two
            // entries.
            fieldClass = getRawClass(parameterizedType.getRawType());
            types = parameterizedType.getActualTypeArguments();
        } else {
            fieldClass = getRawClass(type);
        }
    }

    public Class<?> getFieldClass() {
        return fieldClass;
    }

    public Type[] getTypes() {
        return types;
    }

    private static Class<?> getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            Class<?> component = getRawClass(((GenericArrayType) type).getGenericComponentType());
            // A zero-length array is made only for its class, so List<String>[] resolves to
            // List[].
            return Array.newInstance(component, 0).getClass();
        } else if (type instanceof WildcardType) {
            // ? extends Number resolves to Number, and a bare ? to Object, its implicit upper
            // bound.
            return getRawClass(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length > 0 ? getRawClass(bounds[0]) : Object.class;
        }
        return Object.class;
    }
}
