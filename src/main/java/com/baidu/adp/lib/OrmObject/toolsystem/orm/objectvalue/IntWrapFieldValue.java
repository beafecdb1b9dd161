/*
 * Wraps an int field value and hands the same boxed Integer to JSON, Bundle, Intent, Map, cursor
 * and protobuf targets; the field description is never read.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * int基本数据类型的值
 */
public class IntWrapFieldValue implements IWrapFieldValue {

    /**
     * Stored unboxed; the factory unboxes the Integer it is given before construction.
     */
    private int value;

    public IntWrapFieldValue(int value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        return Integer.valueOf(value);
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        return Integer.valueOf(value);
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        // Intent extras share the bundle form rather than building their own.
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        return Integer.valueOf(value);
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        return Integer.valueOf(value);
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return Integer.valueOf(value);
    }

}
