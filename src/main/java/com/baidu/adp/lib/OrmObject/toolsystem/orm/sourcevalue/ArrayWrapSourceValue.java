/*
 * Wraps an array and hands it to CollectionsSourceConvert.convertArray to build the value for the
 * target field described by the FieldDescription.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.CollectionsSourceConvert;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

public class ArrayWrapSourceValue implements IWrapSourceValue {
    private Object arrayObject;

    public ArrayWrapSourceValue(Object arrayObject) {
        // Non-array input is dropped, which leaves arrayObject null so that
        // transformToObjectFieldValue returns null.
        if (arrayObject != null && arrayObject.getClass().isArray()) {
            this.arrayObject = arrayObject;
        }
    }

    @Override
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        if (arrayObject != null) {
            return CollectionsSourceConvert.convertArray(arrayObject, fieldDescription);
        } else {
            return null;
        }
    }
}
