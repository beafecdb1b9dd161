/*
 * Serves as the last choice in WrapFieldValueFactory for a value of no recognised type, and passes
 * that value unchanged to every data source, leaving each writer to accept or reject it.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * 其它类型的值, 原样交给每种数据源
 */
public class ObjectWrapFieldValue implements IWrapFieldValue {

    /**
     * Any object; since nothing is converted, the same instance reaches JSON, Bundle, cursor and
     * the other targets.
     */
    private Object value;

    public ObjectWrapFieldValue(Object value) {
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
