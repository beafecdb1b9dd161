/*
 * Picks the IWrapFieldValue that turns a field value into what each data source stores, by testing
 * its runtime type in a fixed order. The list and map wrappers call back into this factory for
 * each element, so nested values are converted the same way. A value that matches no test gets
 * ObjectWrapFieldValue, which passes it through unchanged.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.util;

import android.util.SparseArray;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.BaseOrmObject;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.ArrayWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.BoolWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.ByteWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.CharWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.DoubleWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.FloatWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.IWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.IntWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.ListWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.LongWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.MapWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.ObjectWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.OrmObjectWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.QueueWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.SetWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.ShortWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.SparseArrayWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.StringWrapFieldValue;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * 按字段值的运行时类型选择IWrapFieldValue
 */
public class WrapFieldValueFactory {

    /**
     * @return value为null时返回null
     */
    public static IWrapFieldValue getWrapValueByObject(Object value) {
        // Callers must check the result before using it; the list and map wrappers skip null
        // elements before calling here.
        if (value == null) {
            return null;
        }
        // Boxed primitives go to typed wrappers, so an Integer element is written back as an
        // Integer and a Float stays a Float.
        if (value instanceof Boolean) {
            return new BoolWrapFieldValue((Boolean) value);
        } else if (value instanceof Byte) {
            return new ByteWrapFieldValue((Byte) value);
        } else if (value instanceof Character) {
            return new CharWrapFieldValue((Character) value);
        } else if (value instanceof Short) {
            return new ShortWrapFieldValue((Short) value);
        } else if (value instanceof Integer) {
            return new IntWrapFieldValue((Integer) value);
        } else if (value instanceof Long) {
            return new LongWrapFieldValue((Long) value);
        } else if (value instanceof Float) {
            return new FloatWrapFieldValue((Float) value);
        } else if (value instanceof Double) {
            return new DoubleWrapFieldValue((Double) value);
        } else if (value instanceof String) {
            return new StringWrapFieldValue((String) value);
        } else if (value.getClass().isArray()) {
            return new ArrayWrapFieldValue(value);
        } else if (value instanceof List) {
            return new ListWrapFieldValue((List<?>) value);
        } else if (value instanceof Set) {
            return new SetWrapFieldValue((Set<?>) value);
        } else if (value instanceof Queue) {
            return new QueueWrapFieldValue((Queue<?>) value);
        } else if (value instanceof Map) {
            return new MapWrapFieldValue((Map<?, ?>) value);
        } else if (value instanceof SparseArray) {
            return new SparseArrayWrapFieldValue((SparseArray<?>) value);
        } else if (value instanceof BaseOrmObject) {
            return new OrmObjectWrapFieldValue((BaseOrmObject) value);
        }
        return new ObjectWrapFieldValue(value);
    }
}
