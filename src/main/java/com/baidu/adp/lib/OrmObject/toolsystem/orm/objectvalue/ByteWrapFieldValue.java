/*
 * Converts a byte field: an Integer for JSON and a Byte for every other target.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * Byte基本数据类型的值. JSON中是Integer, 其它数据源中是Byte.
 */
public class ByteWrapFieldValue implements IWrapFieldValue {

    private byte value;

    public ByteWrapFieldValue(byte value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        // Widening keeps the sign, so a byte of -1 is written as the JSON number -1, not 255.
        return Integer.valueOf(value);
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        return Byte.valueOf(value);
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        // Delegating keeps the Intent extras identical to the Bundle form.
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        return Byte.valueOf(value);
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        return Byte.valueOf(value);
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return Byte.valueOf(value);
    }

}
