/*
 * Holds an Android SparseArray source value and converts it by delegating to
 * CollectionsSourceConvert.convertSparseArray with the target field description, which decides the
 * resulting type; the array is kept by reference.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import android.util.SparseArray;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.CollectionsSourceConvert;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

public class SparseArrayWrapSourceValue implements IWrapSourceValue {
    private SparseArray<Object> value;

    public SparseArrayWrapSourceValue(SparseArray<Object> sparseValue) {
        this.value = sparseValue;
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        return CollectionsSourceConvert.convertSparseArray(this.value, fieldDescription);
    }
}
