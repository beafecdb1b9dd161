/*
 * Exposes a JSONObject as an IMapDataSource. Keys are copied into a new set, reads use opt so a
 * missing key gives null, and writes use putOpt. getObjectByType converts a value with a wrapper
 * from WrapSourceValueFactory and falls back to the raw value when none exists.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.source;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapSourceValueFactory;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从Json获取数据源
 */
public class JsonDataSource implements IMapDataSource {

    private JSONObject jsonObject;

    public JsonDataSource(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public Set<String> getKeys() {
        // The key set is a fresh HashSet copy, so later writes do not change it; it is null only
        // if keys() returned null.
        Iterator<String> keyIterator = this.jsonObject.keys();
        Set<String> keys = null;
        if (keyIterator != null) {
            keys = new HashSet<String>();
            Object keyObj;
            while (keyIterator.hasNext()) {
                keyObj = keyIterator.next();
                if (keyObj != null) {
                    keys.add(keyObj.toString());
                }
            }
        }

        return keys;
    }

    @Override
    public Object getObject(String key) {
        return this.jsonObject.opt(key);
    }

    @Override
    public void set(String key, Object value) {
        try {
            // putOpt skips the write when key or value is null; a JSONException, e.g. for a NaN
            // double, is printed and the value is not stored.
            this.jsonObject.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
