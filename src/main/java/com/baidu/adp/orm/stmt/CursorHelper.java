/*
 * Static wrapper that delegates to Cursor.getType for a column's value type at the current row.
 */
package com.baidu.adp.orm.stmt;

import android.database.Cursor;

/**
 * Cursor的辅助方法
 */
public class CursorHelper {

    /**
     * @return 列中当前值的类型, Cursor.FIELD_TYPE_*之一
     */
    public static int getType(Cursor cursor, int columnIndex) {
        return cursor.getType(columnIndex);
    }
}
