/*
 * Persistent record pairing a table name with its schema version number, stored through the ORM in
 * the table named by the annotation, with tableName declared as its unique column.
 */
package com.baidu.adp.orm;

import com.baidu.adp.orm.db.OrmDataContext;

/**
 * 记录每张Orm表的版本号, 用于升级表. 保存在默认数据库中, 每个表名一行.
 */
@OrmDataContext(tableName = "orm_table_version")
public class OrmTableVersion extends OrmDBObject {

    private String tableName;

    private int tableVersion;

    /**
     * 表名唯一, 保存时按表名找到已有的记录
     */
    public static String[] uniqueColumns() {
        // Returns a property name, not a column name, in a new array on every call.
        return new String[]{"tableName"};
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getTableVersion() {
        return tableVersion;
    }

    public void setTableVersion(int tableVersion) {
        this.tableVersion = tableVersion;
    }
}
