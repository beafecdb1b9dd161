/*
 * Wraps a long field value and returns it boxed as a Long for every data source, so 64-bit values
 * are never narrowed to int on the way out.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * long基本数据类型的值
 */
public class LongWrapFieldValue implements IWrapFieldValue {

    /**
     * A primitive, so no transform returns null.
     */
    private long value;

    public LongWrapFieldValue(long value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        return Long.valueOf(value);
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        return Long.valueOf(value);
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        // Intent extras take the bundle form, keeping the two targets identical.
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        return Long.valueOf(value);
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        return Long.valueOf(value);
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return Long.valueOf(value);
    }

}
