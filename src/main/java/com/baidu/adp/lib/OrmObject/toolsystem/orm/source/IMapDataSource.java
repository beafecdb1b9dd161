package com.baidu.adp.lib.OrmObject.toolsystem.orm.source;

import java.lang.reflect.Type;
import java.util.Set;

/**
 * 通用的Map类型的数据源的接口
 */
public interface IMapDataSource {

    /**
     * 获取键集合
     * @return 键集合
     */
    Set<String> getKeys();

    /**
     * 获取数据源中的指定键的值对象
     * @param key
     * @return 根据指定的键从数据源中获取的值对象
     */
    Object getObject(String key);

    /**
     * 设置数据源中的指定键的值
     * @param key
     * @param value
     */
    void set(String key, Object value);
    
    /**
     * 获取数据源指定字段中的值对象
     * @param key 字段
     * @param type 字段类型
     * @return 根据指定的键从数据源中获取的值对象
     */
    Object getObjectByType(String key, final Type type);
}
