/*
 * Wraps a Map source value; transformToObjectFieldValue ignores the field description, never reads
 * the stored map, and returns null for every field type.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

import java.util.Map;

public class MapWrapSourceValue implements IWrapSourceValue {
    private Map<?, ?> value;

    public MapWrapSourceValue(Map<?, ?> value) {
        this.value = value;
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        return null;
    }
}
