/*
 * Wraps a float field value and gives each data source a boxed Float, so JSON and the cursor
 * receive a Float rather than a value widened to Double.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * float基本数据类型的值
 */
public class FloatWrapFieldValue implements IWrapFieldValue {

    /**
     * A primitive, so every transform returns a non-null Float built from it.
     */
    private float value;

    public FloatWrapFieldValue(float value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        return Float.valueOf(value);
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        return Float.valueOf(value);
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        // Delegates to the bundle form so Intent and Bundle always get the same value.
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        return Float.valueOf(value);
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        return Float.valueOf(value);
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return Float.valueOf(value);
    }

}
