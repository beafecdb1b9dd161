/*
 * Passes a source value through unchanged: the wrapped object is returned as is for any requested
 * field type, so no conversion or type check happens here.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

public class ObjectWrapSourceValue implements IWrapSourceValue {
    private Object value;

    public ObjectWrapSourceValue(Object value) {
        this.value = value;
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        return this.value;
    }
}
