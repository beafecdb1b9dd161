/*
 * Boxes a short field value for every target; the JSON form widens it to an Integer, e.g. 7
 * becomes Integer 7, while the bundle, intent, map, cursor and protobuf forms keep it as a Short.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * Short基本数据类型的值
 *
 */
public class ShortWrapFieldValue implements IWrapFieldValue {

    private short value;

    public ShortWrapFieldValue(short value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        // Widening keeps the numeric value, since every short fits in an int.
        return Integer.valueOf(value);
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        return Short.valueOf(value);
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        return Short.valueOf(value);
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        return Short.valueOf(value);
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return Short.valueOf(value);
    }

}
