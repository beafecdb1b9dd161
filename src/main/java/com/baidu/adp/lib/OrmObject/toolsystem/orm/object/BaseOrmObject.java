/*
 * Base of the ORM objects. It maps an object's instance fields, by field name, to and from
 * key-value data sources. Reading goes through fillByMap, which asks the source for each field's
 * value by its generic type. Writing goes through fillToMap: WrapFieldValueFactory wraps each
 * field value, and the wrapper converts it for the chosen target. Both directions take their field
 * list from ClassHelper.findFields, so static, transient and synthetic fields are never mapped.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.object;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.IWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.BundleDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.CursorDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.IMapDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.JsonDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.ProtobufDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapFieldValueFactory;
import com.squareup.wire.Message;

import java.lang.reflect.Field;
import java.util.Set;

import org.json.JSONObject;

/**
 * 以字段名为键, 在对象和各种键值数据源之间映射的基类.
 * 映射的字段是类及其父类的实例字段(不含static和transient字段).
 */
public class BaseOrmObject {

    /**
     * Selectors passed to fillToMap to pick the wrapper transform; any value matching no case
     * falls through to the protobuf transform.
     */
    private static final int TO_JSON = 0;
    private static final int TO_BUNDLE = 1;
    private static final int TO_INTENT = 2;
    private static final int TO_CURSOR = 4;
    private static final int TO_PROTOBUF = 5;

    /**
     * 用数据源中与字段同名的值填充字段. 数据源中没有的键, 以及无法转换成字段类型的值, 保留字段原值.
     */
    public boolean fillByMap(IMapDataSource source) {
        if (source == null) {
            return false;
        }
        // Only keys present in the source are touched. For example, keys {id, name} on a class
        // with id, name and age leave age as it was.
        Set<String> keys = source.getKeys();
        if (keys == null) {
            return false;
        }
        for (Field field : ClassHelper.findFields(getClass())) {
            String name = field.getName();
            if (!keys.contains(name)) {
                continue;
            }
            // getGenericType keeps type arguments, such as List<String> rather than List, for the
            // source to convert with.
            Object value = source.getObjectByType(name, field.getGenericType());
            if (value == null) {
                continue;
            }
            try {
                // setAccessible is required because findFields returns private fields as well and
                // does not open them.
                field.setAccessible(true);
                field.set(this, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A field whose set failed is skipped silently, so true does not mean every field was
        // filled.
        return true;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        fillToMap(new JsonDataSource(jsonObject), TO_JSON);
        return jsonObject;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        fillToMap(new BundleDataSource(bundle), TO_BUNDLE);
        return bundle;
    }

    /**
     * 把字段写入intent的extras
     */
    public Intent toIntent(Intent intent) {
        Bundle bundle = new Bundle();
        // Intent uses the same BundleDataSource as toBundle but a different selector, so a wrapper
        // may convert values differently for an intent.
        fillToMap(new BundleDataSource(bundle), TO_INTENT);
        // putExtras merges the new values into the intent: other extras stay and same-named ones
        // are overwritten. The intent must not be null.
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * @return 以字段名为列名的一行数据库数据
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        fillToMap(new CursorDataSource(values), TO_CURSOR);
        return values;
    }

    /**
     * 把字段写入protobuf消息中的同名字段
     */
    public void toProtobuf(Message message) {
        fillToMap(new ProtobufDataSource(message), TO_PROTOBUF);
    }

    private void fillToMap(IMapDataSource target, int targetType) {
        for (Field field : ClassHelper.findFields(getClass())) {
            Object value;
            try {
                field.setAccessible(true);
                // A field that cannot be read is skipped, and the remaining fields are still
                // written.
                value = field.get(this);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            IWrapFieldValue wrapFieldValue = WrapFieldValueFactory.getWrapValueByObject(value);
            // When the factory gives no wrapper for the value, the field is left out of the target
            // rather than written as null.
            if (wrapFieldValue == null) {
                continue;
            }
            FieldDescription fieldDescription = new FieldDescription(field.getGenericType());
            Object targetValue;
            switch (targetType) {
                case TO_JSON:
                    targetValue = wrapFieldValue.transformToJsonSourceValue(fieldDescription);
                    break;
                case TO_BUNDLE:
                    targetValue = wrapFieldValue.transformToBundleSourceValue(fieldDescription);
                    break;
                case TO_INTENT:
                    targetValue = wrapFieldValue.transformToIntentSourceValue(fieldDescription);
                    break;
                case TO_CURSOR:
                    targetValue = wrapFieldValue.transformToCursorSourceValue(fieldDescription);
                    break;
                default:
                    targetValue = wrapFieldValue.transformToProtobufSourceValue(fieldDescription);
                    break;
            }
            // A null conversion also leaves the key out, so the target has no entry for that
            // field.
            if (targetValue != null) {
                target.set(field.getName(), targetValue);
            }
        }
    }
}
