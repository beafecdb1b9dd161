/*
 * Holds a List source value and converts it by delegating entirely to
 * CollectionsSourceConvert.convertList with the target field description; the constructor keeps
 * the list by reference.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.CollectionsSourceConvert;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

import java.util.List;

public class ListWrapSourceValue implements IWrapSourceValue {
    private List<Object> value;

    public ListWrapSourceValue(List<Object> listObj) {
        this.value = listObj;
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        return CollectionsSourceConvert.convertList(this.value, fieldDescription);
    }
}
