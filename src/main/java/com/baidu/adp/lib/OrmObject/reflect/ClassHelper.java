/*
 * Reflection helpers for the ORM layer: type checks, instance-field discovery along the class
 * chain, reading and writing a field by name, no-argument method calls and no-argument
 * construction. Each lookup walks the superclasses itself. On failure the helpers print the stack
 * trace and return null or false rather than throw.
 */
package com.baidu.adp.lib.OrmObject.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具类: 类型判断, 字段的查找与读写, 无参方法调用和无参构造
 */
public class ClassHelper {

    /**
     * clazz是否为parent本身, 或者是它的子类/实现类
     */
    public static boolean isClassIsSubClassForClazz(Class<?> clazz, Class<?> parent) {
        if (clazz == null || parent == null) {
            return false;
        }
        return parent.isAssignableFrom(clazz);
    }

    /**
     * 查找类及其父类中声明的实例字段(不含static, transient和编译器生成的字段).
     * 父类的字段排在前面.
     */
    public static List<Field> findFields(Class<?> clazz) {
        List<Field> result = new ArrayList<Field>();
        // Ends the recursion: getSuperclass gives null for interfaces and primitives, and Object
        // contributes no mapped fields.
        if (clazz == null || clazz == Object.class) {
            return result;
        }
        // Recursing first puts superclass fields ahead of the class's own. Within one class the
        // order is whatever getDeclaredFields returns, and the JVM does not promise source order.
        result.addAll(findFields(clazz.getSuperclass()));
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            result.add(field);
        }
        // The returned fields are not made accessible, so callers must call setAccessible before
        // reading private ones.
        return result;
    }

    /**
     * 在类及其父类中按名字查找字段, 找不到返回null
     */
    public static Field findField(Class<?> clazz, String fieldName) {
        // The search starts at the subclass, so a field that shadows a same-named superclass field
        // wins; Object is never searched.
        while (clazz != null && clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * 读取对象的字段值, 失败返回null
     */
    public static Object getValueForField(Object target, String fieldName) {
        if (target == null || fieldName == null) {
            return null;
        }
        Field field = findField(target.getClass(), fieldName);
        if (field == null) {
            return null;
        }
        try {
            // A field that holds null looks the same to the caller as a missing field.
            return field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置对象的字段值, 成功返回true
     */
    public static boolean setValueForField(Object target, String fieldName, Object value) {
        if (target == null || fieldName == null) {
            return false;
        }
        Field field = findField(target.getClass(), fieldName);
        if (field == null) {
            return false;
        }
        try {
            // A value of the wrong type makes set throw IllegalArgumentException, which the catch
            // turns into false.
            field.set(target, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 调用cls(或其父类)中名为methodName的无参方法. 静态方法的target可以是任意值.
     * 失败返回null
     */
    public static Object invokeMethodNoParam(String methodName, Object target, Class<?> cls) {
        Class<?> clazz = cls;
        // Unlike findField, this walk includes Object, so inherited methods such as hashCode can
        // be called.
        while (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target);
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 用无参构造函数创建对象, 失败返回null
     */
    public static <T> T newEmptyInstance(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            // A private no-argument constructor is found too. A non-static inner class has no such
            // constructor and an abstract class cannot be instantiated, so both yield null.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 同newEmptyInstance, 用于只知道Class<?>的调用者
     */
    public static Object newEmptyParamsInstance(Class<?> clazz) {
        return newEmptyInstance(clazz);
    }
}
