/*
 * Adapts an Android Bundle to the IMapDataSource contract. Keys and raw values come straight from
 * the bundle, and set stores a value through the typed put method that matches its runtime type.
 * getObjectByType turns a stored value into the requested field type via a wrapper from
 * WrapSourceValueFactory. Values of types the set chain does not match are not written.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.source;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.SparseArray;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapSourceValueFactory;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Set;

/**
 * 从Bundle获取数据源
 */
public class BundleDataSource implements IMapDataSource {

    /**
     * Must be non-null; every method reads or writes it directly.
     */
    private Bundle bundle;

    public BundleDataSource(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public Set<String> getKeys() {
        return this.bundle.keySet();
    }

    @Override
    public Object getObject(String key) {
        return this.bundle.get(key);
    }

    @Override
    public void set(String key, Object value) {
        // The instanceof chain is ordered and the first matching branch wins; value must be
        // non-null, since a null fails every instanceof test and then reaches value.getClass().
        if (value instanceof Boolean) {
            this.bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Byte) {
            this.bundle.putByte(key, (Byte) value);
        } else if (value instanceof Short) {
            this.bundle.putShort(key, (Short) value);
        } else if (value instanceof Integer) {
            this.bundle.putInt(key, (Integer) value);
        } else if (value instanceof Character) {
            this.bundle.putChar(key, (Character) value);
        } else if (value instanceof Long) {
            this.bundle.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            this.bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            this.bundle.putDouble(key, (Double) value);
        } else if (value instanceof String) {
            // String is tested before CharSequence and Serializable, which it also implements, so
            // it is stored with putString.
            this.bundle.putString(key, (String) value);
        } else if (value instanceof Bundle) {
            // Bundle comes before the Parcelable branch, which it would also match.
            this.bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof ArrayList<?>) {
            ArrayList<?> list = (ArrayList<?>) value;
            // The list type is judged by its first element only, e.g. a list starting with a
            // String goes to putStringArrayList; an empty list, or one whose first element is none
            // of the three types, is not stored.
            if (list != null && list.size() > 0) {
                Object fistObj = list.get(0);
                if (fistObj instanceof String) {
                    this.bundle.putStringArrayList(key, (ArrayList<String>) value);
                } else if (fistObj instanceof Integer) {
                    this.bundle.putIntegerArrayList(key, (ArrayList<Integer>) value);
                } else if (fistObj instanceof Parcelable) {
                    this.bundle.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) value);
                }
            }
        } else if (value instanceof SparseArray<?>) {
            this.bundle.putSparseParcelableArray(key, (SparseArray<? extends Parcelable>) value);
        } else if (value.getClass().isArray()) {
            // Arrays are matched by component type; an array of any other component type, such as
            // Integer[], is not stored.
            Class<?> claObj = value.getClass().getComponentType();
            if (claObj == boolean.class) {
                this.bundle.putBooleanArray(key, (boolean[]) value);
            } else if (claObj == byte.class) {
                this.bundle.putByteArray(key, (byte[]) value);
            } else if (claObj == char.class) {
                this.bundle.putCharArray(key, (char[]) value);
            } else if (claObj == double.class) {
                this.bundle.putDoubleArray(key, (double[]) value);
            } else if (claObj == float.class) {
                this.bundle.putFloatArray(key, (float[]) value);
            } else if (claObj == int.class) {
                this.bundle.putIntArray(key, (int[]) value);
            } else if (claObj == long.class) {
                this.bundle.putLongArray(key, (long[]) value);
            } else if (claObj == short.class) {
                this.bundle.putShortArray(key, (short[]) value);
            } else if (claObj == String.class) {
                this.bundle.putStringArray(key, (String[]) value);
            } else if (ClassHelper.isClassIsSubClassForClazz(claObj, Parcelable.class)) {
                this.bundle.putParcelableArray(key, (Parcelable[]) value);
            }
        } else if (value instanceof CharSequence) {
            this.bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof IBinder) {
            // IBinder不写入Bundle
        } else if (value instanceof Parcelable) {
            // Parcelable is tested after the IBinder branch, so a value that is both an IBinder
            // and Parcelable is skipped rather than stored.
            this.bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            // Serializable is last, so only values no earlier branch matched are stored with
            // putSerializable.
            this.bundle.putSerializable(key, (Serializable) value);
        }
    }

    @Override
    public Object getObjectByType(String key, Type type) {
        // Returns null, not the raw value, when the key is absent or no wrapper exists for the
        // stored value's type.
        Object object = getObject(key);
        if (object != null) {
            FieldDescription fieldType = new FieldDescription(type);
            IWrapSourceValue wrapSourceValue = WrapSourceValueFactory.getWrapValueByObject(object);
            if (wrapSourceValue != null) {
                return wrapSourceValue.transformToObjectFieldValue(fieldType);
            }
        }

        return null;
    }

}
