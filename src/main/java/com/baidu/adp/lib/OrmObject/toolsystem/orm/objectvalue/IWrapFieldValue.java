package com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

/**
 * javabean字段值的包装, IWrapSourceValue的反方向: 把字段的值转换成写入各种数据源的值.
 * 转换失败时返回null.
 */
public interface IWrapFieldValue {

    /**
     * @return 放入JSONObject的值
     */
    public Object transformToJsonSourceValue(FieldDescription fieldType);

    /**
     * @return 放入Bundle的值
     */
    public Object transformToBundleSourceValue(FieldDescription fieldType);

    /**
     * @return 放入Intent extras的值
     */
    public Object transformToIntentSourceValue(FieldDescription fieldType);

    /**
     * @return 放入Map的值
     */
    public Object transformToMapSourceValue(FieldDescription fieldType);

    /**
     * @return 写入数据库一列的值
     */
    public Object transformToCursorSourceValue(FieldDescription fieldType);

    /**
     * @return 写入protobuf消息字段的值
     */
    public Object transformToProtobufSourceValue(FieldDescription fieldType);
}
