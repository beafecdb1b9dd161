/*
 * Holds a Set source value and converts it by delegating to CollectionsSourceConvert.convertSet
 * with the target field description, which decides the result; the set is kept by reference.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.CollectionsSourceConvert;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

import java.util.Set;

public class SetWrapSourceValue implements IWrapSourceValue {
    private Set<Object> value;

    public SetWrapSourceValue(Set<Object> objSet) {
        this.value = objSet;
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        return CollectionsSourceConvert.convertSet(this.value, fieldDescription);
    }
}
