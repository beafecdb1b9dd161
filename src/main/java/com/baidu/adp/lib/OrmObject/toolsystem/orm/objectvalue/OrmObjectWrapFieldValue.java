/*
 * Converts a nested ORM object with toJsonObject: JSON gets the resulting JSONObject, Bundle,
 * Intent and cursor get its text, and Map and protobuf targets get the object itself.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.BaseOrmObject;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * 嵌套的Orm对象. JSON中是JSONObject, Bundle, Intent和数据库中是它的JSON文本
 * (读回时由StringWrapSourceValue按JSON文本解析).
 */
public class OrmObjectWrapFieldValue implements IWrapFieldValue {

    /**
     * Every JSON and text form calls toJsonObject on this, so it must not be null.
     */
    private BaseOrmObject value;

    public OrmObjectWrapFieldValue(BaseOrmObject value) {
        this.value = value;
    }

    @Override
    public Object transformToJsonSourceValue(FieldDescription fieldType) {
        return value.toJsonObject();
    }

    @Override
    public Object transformToBundleSourceValue(FieldDescription fieldType) {
        // Calls toJsonObject again rather than reusing the JSON form, so each text form serializes
        // the object anew.
        return value.toJsonObject().toString();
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
        return value.toJsonObject().toString();
    }

    @Override
    public Object transformToProtobufSourceValue(FieldDescription fieldType) {
        return value;
    }

}
