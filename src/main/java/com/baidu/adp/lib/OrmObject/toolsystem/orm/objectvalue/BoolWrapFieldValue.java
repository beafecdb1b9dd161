/*
 * Converts a boolean field to a Boolean for JSON, Bundle, Intent, map and protobuf targets, and to
 * a Byte for the database.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * boolean基本数据类型的值. 数据库中按IWrapSourceValue的编码存成Byte: true为0, false为1.
 */
public class BoolWrapFieldValue implements IWrapFieldValue {

    private boolean value;

    public BoolWrapFieldValue(boolean value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        return Boolean.valueOf(value);
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        return Boolean.valueOf(value);
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        // The Intent form is the same as the Bundle form.
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        return Boolean.valueOf(value);
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        // The byte comes from the IWrapSourceValue constants, so code that reads the column back
        // must compare against those same constants rather than assume that 1 means true.
        return Byte.valueOf(value ? IWrapSourceValue.trueByte : IWrapSourceValue.falseByte);
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return Boolean.valueOf(value);
    }

}
