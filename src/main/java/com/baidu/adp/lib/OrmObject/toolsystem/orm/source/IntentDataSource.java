/*
 * Reads and writes an Intent's extras by wrapping intent.getExtras() in a BundleDataSource and
 * forwarding each IMapDataSource call to it unchanged.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.source;

import android.content.Intent;

import java.lang.reflect.Type;
import java.util.Set;

/**
 * 从Intent获取数据源
 */
public class IntentDataSource implements IMapDataSource {

    private BundleDataSource source;

    public IntentDataSource(Intent intent) {
        // An intent with no extras yields a null Bundle, which the delegate's methods require to
        // be non-null.
        this.source = new BundleDataSource(intent.getExtras());
    }

    @Override
    public Set<String> getKeys() {
        return this.source.getKeys();
    }

    @Override
    public Object getObject(String key) {
        return this.source.getObject(key);
    }

    @Override
    public void set(String key, Object value) {
        this.source.set(key, value);
    }

    @Override
    public Object getObjectByType(String key, Type type) {
        return this.source.getObjectByType(key, type);
    }

}
