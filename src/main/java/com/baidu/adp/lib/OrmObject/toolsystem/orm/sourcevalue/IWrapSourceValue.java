/*
 * Contract for wrappers that turn one source value into the value a target field expects. The
 * shared constants make numeric 0 mean true and 1 mean false.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

public interface IWrapSourceValue {
    public static final byte trueByte = 0;
    public static final byte falseByte = 1;

    /**
     * 将Wrap的类型转换到对应的javabean字段对应的类中
     *
     * @param fieldDescription
     * @return 如果失败，则返回null
     */
    public Object transformToObjectFieldValue(FieldDescription fieldDescription);
}
