/*
 * Creates the empty container a field's declared type needs before converted elements are added to
 * it. An interface or abstract declared type gets a common concrete class; a concrete class is
 * built through ClassHelper with no constructor arguments. The size argument is only a capacity
 * hint, and the tree and linked kinds ignore it.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.util;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 按字段的声明类型创建集合. 字段声明为接口或抽象类时用常用的实现类, 否则用字段的类本身.
 * 无法创建时返回null.
 */
public class CollectionCreate {

    public static Object newListInstance(FieldDescription fieldDescription, int size) {
        Class<?> clazz = fieldDescription.getFieldClass();
        // Abstract list types such as List or AbstractList get an ArrayList with room for size
        // elements.
        if (isInterfaceOrAbstract(clazz)) {
            return new ArrayList<Object>(size);
        }
        return ClassHelper.newEmptyParamsInstance(clazz);
    }

    public static Object newSetInstance(FieldDescription fieldDescription, int size) {
        Class<?> clazz = fieldDescription.getFieldClass();
        if (isInterfaceOrAbstract(clazz)) {
            // A sorted interface gets a TreeSet in natural order, so added elements must be
            // mutually comparable; any other abstract set, such as Set or AbstractSet, gets a
            // HashSet.
            if (ClassHelper.isClassIsSubClassForClazz(clazz, SortedSet.class)) {
                return new TreeSet<Object>();
            }
            return new HashSet<Object>(size);
        }
        return ClassHelper.newEmptyParamsInstance(clazz);
    }

    public static Object newMapInstance(FieldDescription fieldDescription, int size) {
        Class<?> clazz = fieldDescription.getFieldClass();
        if (isInterfaceOrAbstract(clazz)) {
            if (ClassHelper.isClassIsSubClassForClazz(clazz, SortedMap.class)) {
                return new TreeMap<Object, Object>();
            }
            return new HashMap<Object, Object>(size);
        }
        return ClassHelper.newEmptyParamsInstance(clazz);
    }

    public static Object newQueueInstance(FieldDescription fieldDescription, int size) {
        Class<?> clazz = fieldDescription.getFieldClass();
        if (isInterfaceOrAbstract(clazz)) {
            return new LinkedList<Object>();
        }
        return ClassHelper.newEmptyParamsInstance(clazz);
    }

    private static boolean isInterfaceOrAbstract(Class<?> clazz) {
        return clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers());
    }
}
