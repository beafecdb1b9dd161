/*
 * Wraps a double field value and hands it to every data source (JSON, Bundle, Intent, Map, cursor
 * and protobuf) as the same boxed Double, ignoring the field description.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * double基本数据类型的值
 */
public class DoubleWrapFieldValue implements IWrapFieldValue {

    /**
     * Held as a primitive, so none of the transforms can return null.
     */
    private double value;

    public DoubleWrapFieldValue(double value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        return Double.valueOf(value);
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        return Double.valueOf(value);
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        // Intent extras reuse the bundle form, so a change to one also changes the other.
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        return Double.valueOf(value);
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        return Double.valueOf(value);
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return Double.valueOf(value);
    }

}
