/*
 * Adds missing columns to an existing table. It reads the table's current column names, maps each
 * field of the ORM class to a column name, and runs an alter table add column for each field whose
 * column is absent, compared case-insensitively.
 */
package com.baidu.adp.orm;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.orm.stmt.SqliteUtil;

import java.util.List;
import java.util.Map;

/**
 * 类中增加了字段时, 给已有的表补上对应的列
 */
public class OrmTableAutoUpdate {

    public static <T extends OrmDBObject> void updateTableByColumnChange(SQLiteDatabase db, Class<T> cls) {
        final String tableName = OrmMapping.tableName(cls);
        List<String> columns = SqliteUtil.getTableColumnInfo(db, tableName);
        // 表不存在或者读不到列时不做处理
        if (columns == null || columns.isEmpty()) {
            return;
        }
        for (Map.Entry<String, OrmMapping.OrmType> entry : OrmMapping.fields(cls).entrySet()) {
            String column = OrmMapping.getColumnNameByPropertyName(entry.getKey());
            if (!containsIgnoreCase(columns, column)) {
                // The column's SQL type is the name of the field's OrmType constant; existing
                // columns are never dropped or retyped here.
                SqliteUtil.execSQL(db, "alter table " + tableName + " add column " + column + " "
                        + entry.getValue().name());
            }
        }
    }

    /**
     * Linear, case-insensitive search; null entries in the column list are skipped instead of
     * throwing.
     */
    private static boolean containsIgnoreCase(List<String> columns, String column) {
        for (String name : columns) {
            if (name != null && name.equalsIgnoreCase(column)) {
                return true;
            }
        }
        return false;
    }
}
