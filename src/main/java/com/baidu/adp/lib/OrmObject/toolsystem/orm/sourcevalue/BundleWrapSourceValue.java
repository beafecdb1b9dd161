/*
 * Holds an Android Bundle as a source value, but transformToObjectFieldValue always returns null
 * without reading it, whatever the target field type.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import android.os.Bundle;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

public class BundleWrapSourceValue implements IWrapSourceValue {
    private Bundle value;

    public BundleWrapSourceValue(Bundle value) {
        this.value = value;
    }

    @Override
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        return null;
    }
}
