/*
 * Exposes a Map<String, Object> as an IMapDataSource by reading and writing the map directly.
 * getObjectByType converts a stored value through a wrapper from WrapSourceValueFactory and
 * returns the raw value when no wrapper matches.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.source;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapSourceValueFactory;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

/**
 * 从Map获取数据源
 */
public class MapDataSource implements IMapDataSource {

    private Map<String, Object> map;

    public MapDataSource(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public Set<String> getKeys() {
        // Returns the map's own key view, so later set calls show up in it.
        return this.map.keySet();
    }

    @Override
    public Object getObject(String key) {
        return this.map.get(key);
    }

    @Override
    public void set(String key, Object value) {
        // put replaces any earlier value for the key.
        this.map.put(key, value);
    }

    @Override
    public Object getObjectByType(String key, Type type) {
        Object object = getObject(key);
        if (object != null) {
            FieldDescription fieldType = new FieldDescription(type);
            IWrapSourceValue wrapSourceValue = WrapSourceValueFactory.getWrapValueByObject(object);
            if (wrapSourceValue != null) {
                return wrapSourceValue.transformToObjectFieldValue(fieldType);
            }
        }

        return object;
    }

}
