/*
 * Static factories that build an OrmObject subclass from a JSON object or text, a Bundle, an
 * Intent's extras, a Cursor's current row, an XML element or a wire protobuf message. Each one
 * checks its input for null and wraps it in the matching IMapDataSource. It then hands the source
 * to objectWithMapDataSource, which creates the instance through its no-argument constructor and
 * fills it by field name.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.object;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.BundleDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.CursorDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.IMapDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.IntentDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.JsonDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.ProtobufDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.XmlDataSource;
import com.squareup.wire.Message;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * 数据对象的基类: 按字段名从JSON, Bundle, Intent, Cursor, XML和protobuf消息创建并填充对象.
 * 嵌套的OrmObject, 数组, List, Set, Queue, Map和SparseArray字段按声明的泛型类型逐层转换.
 */
public class OrmObject extends BaseOrmObject {

    /**
     * @return 新建并填充的对象; json为null, 或clazz不能无参构造时返回null
     */
    public static <T> T objectWithJson(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return objectWithMapDataSource(new JsonDataSource(json), clazz);
    }

    /**
     * @return 文本不是JSON对象时返回null
     */
    public static <T> T objectWithJsonStr(String jsonStr, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            // Parse errors, including text such as "[1,2]" that is a JSON array, are caught and
            // give null.
            return objectWithJson(new JSONObject(jsonStr), clazz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T objectWithBundle(Bundle bundle, Class<T> clazz) {
        if (bundle == null) {
            return null;
        }
        return objectWithMapDataSource(new BundleDataSource(bundle), clazz);
    }

    public static <T> T objectWithIntent(Intent intent, Class<T> clazz) {
        // An intent without extras gives null rather than an empty object.
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        return objectWithMapDataSource(new IntentDataSource(intent), clazz);
    }

    /**
     * 从cursor的当前行创建对象, 列名对应字段名
     */
    public static <T> T objectWithCursor(Cursor cursor, Class<T> clazz) {
        if (cursor == null) {
            return null;
        }
        return objectWithMapDataSource(new CursorDataSource(cursor), clazz);
    }

    /**
     * 属性和子节点的名字对应字段名
     */
    public static <T> T objectWithXml(Element element, Class<T> clazz) {
        if (element == null) {
            return null;
        }
        return objectWithMapDataSource(new XmlDataSource(element), clazz);
    }

    public static <T> T objectWithProtobuf(Message message, Class<T> clazz) {
        if (message == null) {
            return null;
        }
        return objectWithMapDataSource(new ProtobufDataSource(message), clazz);
    }

    private static <T> T objectWithMapDataSource(IMapDataSource source, Class<T> clazz) {
        // A null clazz, or one outside the BaseOrmObject hierarchy, gives null here, so the cast
        // below cannot fail.
        if (!ClassHelper.isClassIsSubClassForClazz(clazz, BaseOrmObject.class)) {
            return null;
        }
        // If construction fails, for example because there is no no-argument constructor, the
        // result is null.
        T object = ClassHelper.newEmptyInstance(clazz);
        // The result of fillByMap is not checked, so an object comes back even when the source
        // offers no keys, with its fields at their constructor defaults.
        if (object != null) {
            ((BaseOrmObject) object).fillByMap(source);
        }
        return object;
    }
}
