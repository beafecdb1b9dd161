/*
 * Hands the wrapped string back unchanged for every target, the intent form through the bundle
 * form; a null string stays null.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * String类型的值
 *
 */
public class StringWrapFieldValue implements IWrapFieldValue {

    /**
     * Returned as the same reference by each conversion; no copy is made.
     */
    private String value;

    public StringWrapFieldValue(String value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        return value;
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        return value;
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        // Delegating keeps the intent and bundle forms identical.
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        return value;
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        return value;
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return value;
    }

}
