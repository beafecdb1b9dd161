/*
 * Maps an OrmDBObject class to its SQLite table. It resolves the database and table names, picks a
 * column type for each field, builds the create-table statement, and binds an object's fields into
 * a prepared statement in fields() order. Field lists come from ClassHelper.findFields and are
 * cached per class after each field is made accessible. Reading goes the other way, through
 * fillByMap over a CursorDataSource on the cursor's current row.
 */
package com.baidu.adp.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.objectvalue.IWrapFieldValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.source.CursorDataSource;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapFieldValueFactory;
import com.baidu.adp.orm.db.OrmDataContext;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Orm对象的类与数据库表的映射.
 * 库名和表名取类上的OrmDataContext注解, 没有时分别为默认库"tieba"和类名.
 * 类及其父类的每个实例字段(不含static和transient字段)是一列, 列名就是字段名;
 * OrmDBObject的_id是自增主键. 集合, 数组和嵌套对象存为JSON文本.
 */
public class OrmMapping {

    /**
     * 列的SQLite类型
     */
    public enum OrmType {
        INTEGER, REAL, TEXT, BLOB
    }

    private static final String DEFAULT_DB_NAME = "tieba";

    /**
     * Guarded by fieldMap's class lock. Entries are never removed, so each class's map lives for
     * the rest of the process.
     */
    private static final HashMap<Class<?>, LinkedHashMap<String, Field>> fieldCache =
            new HashMap<Class<?>, LinkedHashMap<String, Field>>();

    public static String dbName(Class<? extends OrmDBObject> cls) {
        OrmDataContext context = cls.getAnnotation(OrmDataContext.class);
        // An annotation whose dbName is empty falls back to the default, just like a missing
        // annotation.
        if (context != null && !TextUtils.isEmpty(context.dbName())) {
            return context.dbName();
        }
        return DEFAULT_DB_NAME;
    }

    public static String tableName(Class<?> cls) {
        OrmDataContext context = cls.getAnnotation(OrmDataContext.class);
        if (context != null && !TextUtils.isEmpty(context.tableName())) {
            return context.tableName();
        }
        // getSimpleName drops the package, so unannotated classes with the same simple name in
        // different packages share one table name.
        return cls.getSimpleName();
    }

    public static String getColumnNameByPropertyName(String propertyName) {
        // Column names equal field names, so renaming a field renames its column, while a table
        // that already exists is left untouched by create table if not exists.
        return propertyName;
    }

    /**
     * @return 字段名到列类型的映射, 按字段顺序(父类的字段在前), 也是绑定参数的顺序
     */
    public static Map<String, OrmType> fields(Class<?> cls) {
        LinkedHashMap<String, OrmType> result = new LinkedHashMap<String, OrmType>();
        for (Map.Entry<String, Field> entry : fieldMap(cls).entrySet()) {
            // Each field's Java type picks its column type through ormType: int gives INTEGER,
            // Double gives REAL, byte[] gives BLOB, and a String or List gives TEXT.
            result.put(entry.getKey(), ormType(entry.getValue().getType()));
        }
        return result;
    }

    public static String createTableSql(Class<? extends OrmDBObject> cls) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(tableName(cls))
                .append(" (_id integer primary key autoincrement");
        for (Map.Entry<String, OrmType> entry : fields(cls).entrySet()) {
            if (entry.getKey().equals("_id")) {
                continue;
            }
            sb.append(", ").append(getColumnNameByPropertyName(entry.getKey()))
                    .append(" ").append(entry.getValue().name());
        }
        // uniqueColumns()中的列组成复合的unique key
        Object uo = ClassHelper.invokeMethodNoParam("uniqueColumns", cls, cls);
        if (uo instanceof String[] && ((String[]) uo).length > 0) {
            sb.append(", unique (").append(TextUtils.join(", ", (String[]) uo)).append(")");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 按fields()的顺序(跳过_id)把对象的字段绑定到语句的参数上
     */
    public static void bindObjectToStmt(OrmDBObject object, SQLiteStatement stmt) {
        // Clearing first stops values left from an earlier bind on a reused statement from
        // carrying over.
        stmt.clearBindings();
        int index = 1;
        for (Map.Entry<String, Field> entry : fieldMap(object.getClass()).entrySet()) {
            // Skipping _id makes index 1 the first non-_id field in fields() order, so any
            // statement bound here must list its columns in that order without _id.
            if (TextUtils.isEmpty(entry.getKey()) || entry.getKey().equals("_id")) {
                continue;
            }
            Field field = entry.getValue();
            Object value = null;
            try {
                value = field.get(object);
            } catch (Exception e) {
                // A field that cannot be read binds as null rather than stopping the bind.
                e.printStackTrace();
            }
            IWrapFieldValue wrapFieldValue = WrapFieldValueFactory.getWrapValueByObject(value);
            if (wrapFieldValue != null) {
                // Values that have a wrapper, such as the collections and nested objects the class
                // comment describes, are converted using the field's generic type before binding.
                value = wrapFieldValue.transformToCursorSourceValue(new FieldDescription(field.getGenericType()));
            }
            bindValue(stmt, index++, value);
        }
    }

    /**
     * 用cursor的当前行填充对象
     */
    public static void cursorToObject(Cursor cursor, OrmDBObject object) {
        object.fillByMap(new CursorDataSource(cursor));
    }

    private static void bindValue(SQLiteStatement stmt, int index, Object value) {
        // The order of tests matters. Float and Double are caught before the general Number case
        // so they bind as doubles. Other numbers bind as long, Boolean binds as 1 or 0, and
        // anything else, such as a Character, binds as its text.
        if (value == null) {
            stmt.bindNull(index);
        } else if (value instanceof byte[]) {
            stmt.bindBlob(index, (byte[]) value);
        } else if (value instanceof Float || value instanceof Double) {
            stmt.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            stmt.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            stmt.bindLong(index, (Boolean) value ? 1 : 0);
        } else {
            stmt.bindString(index, String.valueOf(value));
        }
    }

    private static OrmType ormType(Class<?> type) {
        // Only these primitives and their wrappers become INTEGER. char and Character fall through
        // to TEXT along with String and every other type.
        if (type == boolean.class || type == Boolean.class || type == byte.class || type == Byte.class
                || type == short.class || type == Short.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class) {
            return OrmType.INTEGER;
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return OrmType.REAL;
        } else if (type == byte[].class) {
            return OrmType.BLOB;
        }
        return OrmType.TEXT;
    }

    /**
     * Synchronized because fieldCache is a plain HashMap that can be reached from several threads.
     */
    private static synchronized LinkedHashMap<String, Field> fieldMap(Class<?> cls) {
        LinkedHashMap<String, Field> map = fieldCache.get(cls);
        if (map == null) {
            map = new LinkedHashMap<String, Field>();
            for (Field field : ClassHelper.findFields(cls)) {
                // Done once when the map is built, so every cached Field can be read by
                // bindObjectToStmt even when it is private.
                field.setAccessible(true);
                map.put(field.getName(), field);
            }
            fieldCache.put(cls, map);
        }
        return map;
    }
}
