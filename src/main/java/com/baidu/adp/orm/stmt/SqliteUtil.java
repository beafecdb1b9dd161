package com.baidu.adp.orm.stmt;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqliteUtil {
    public final static boolean isTableExist(SQLiteDatabase db, String tableName) {
        String sql = "pragma table_info(" + tableName + ");";
        // table_info returns no rows for a missing table, so the one-value query fails and gives
        // null. For an existing table it gives the first column's index, which is not empty.
        if (!TextUtils.isEmpty(simpleQueryForString(db, sql))) {
            return true;
        }
        return false;
    }

    /**
     * 执行只返回一个字段的查询
     * 
     * @param db
     * @param sql
     * @return String
     */
    public final static String simpleQueryForString(SQLiteDatabase db, String sql) {
        // compileStatement is outside the try, so SQL that fails to compile throws to the caller.
        // Only errors from running it, such as a query with no rows, become null.
        SQLiteStatement stmt = db.compileStatement(sql);
        String result = null;
        try {
            result = stmt.simpleQueryForString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stmt.close();
        return result;
    }

    /**
     * 获取表所有字段名字
     * 
     * @param db
     * @param tableName
     * @return List
     */
    public final static List<String> getTableColumnInfo(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        List<String> result = null;
        // 可以通过查询系统表的方式获取到数据
        String sql = "pragma table_info(" + tableName + ");";
        try {
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 判断查询是否成功
        if (cursor != null) {
            try {
                int coloumnCount = cursor.getCount();
                // Each row of table_info describes one column, and index 1 holds its name. The
                // result is null if the query could not run and an empty list for a missing table.
                result = new ArrayList<String>(coloumnCount);
                while (cursor.moveToNext()) {
                    // 依次把字段名添加到列表中
                    result.add(cursor.getString(1));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    // 获取表中的行总数
    public final static long getTableRowCount(SQLiteDatabase db, String tableName) {
        String sql = "select count(*) as count from " + tableName;
        SQLiteStatement stmt = db.compileStatement(sql);
        long result = -1;
        try {
            // A failure while running gives -1. Errors from compileStatement above are not caught
            // and reach the caller.
            result = stmt.simpleQueryForLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stmt.close();
        return result;
    }

    /**
     * 执行SQL语句
     * 
     * @param db 库
     * @param sql 需要执行的SQL语句
     * @return boolean
     */
    public final static boolean execSQL(SQLiteDatabase db, String sql) {
        boolean b = false;

        // Returns false for a null database or an SQLException. Other exception types propagate.
        if (db != null) {
            try {
                db.execSQL(sql);
                b = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * 执行查询语句
     * 
     * @param db 库
     * @param sql 需要执行的SQL语句
     * @return List
     */
    public final static List<Map<String, Object>> execQuery(SQLiteDatabase db, String sql) {
        List<Map<String, Object>> result = null;
        // rawQuery is not guarded, so bad SQL throws here. A null cursor leads to a null result,
        // not an empty list.
        Cursor c = db.rawQuery(sql, null);

        if (c != null) {
            result = new ArrayList<Map<String, Object>>(c.getCount() + 2);
            while (c.moveToNext()) {
                int count = c.getColumnCount();

                // One map per row, keyed by column name. If two result columns share a name, the
                // later column's value overwrites the earlier one.
                Map<String, Object> map = new HashMap<String, Object>(count);

                for (int i = 0; i < count; i++) {

                    int type = CursorHelper.getType(c, i);
                    String colName = c.getColumnName(i);

                    switch (type) {
                        case Cursor.FIELD_TYPE_BLOB:
                            map.put(colName, c.getBlob(i));
                            break;

                        case Cursor.FIELD_TYPE_FLOAT:
                            map.put(colName, c.getFloat(i));
                            break;

                        case Cursor.FIELD_TYPE_INTEGER:
                            // Values in the int range stay Integer; larger ones are Long, so the
                            // full 64-bit range fits. FLOAT columns are read as float, not double.
                            long v = c.getLong(i);
                            map.put(colName, v == (int) v ? (Object) (int) v : v);
                            break;

                        case Cursor.FIELD_TYPE_NULL:
                            map.put(colName, null);
                            break;

                        case Cursor.FIELD_TYPE_STRING:
                            map.put(colName, c.getString(i));
                            break;
                        // A type other than these five leaves the column out of the map. A NULL is
                        // still stored, as a null value under its name.
                        default:
                            break;
                    }
                }
                result.add(map);
            }
            c.close();
        }
        return result;
    }

}
