/*
 * Converts a char field: a one-character String for JSON and the database, and a Character for
 * Bundle, Intent, map and protobuf targets.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * char基本数据类型的值. JSON和数据库中是单字符的String, 其它数据源中是Character.
 */
public class CharWrapFieldValue implements IWrapFieldValue {

    private char value;

    public CharWrapFieldValue(char value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        // JSON has no character type, so 'a' is written as the string "a".
        return String.valueOf(value);
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        return Character.valueOf(value);
    }

    @Override
    public Object transformToIntentSourceValue(FieldDescription fieldType) {
        // The Intent form is the same as the Bundle form.
        return transformToBundleSourceValue(fieldType);
    }

    @Override
    public Object transformToMapSourceValue(FieldDescription fieldType) {
        return Character.valueOf(value);
    }

    @Override
    public Object transformToCursorSourceValue(FieldDescription fieldType) {
        // As a String, the column holds text such as "a" rather than the character's numeric code.
        return String.valueOf(value);
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return Character.valueOf(value);
    }

}
