/*
 * Defines the app's SQLite schema on PhoneDatabaseHelper: database baidu_next_tieba.db at version
 * 2, with a crash data table and an account data table. createAllTables creates each table only if
 * it is missing, so repeated calls leave existing tables alone. clearAllTables drops both tables
 * and resets their sqlite_sequence rows by table name.
 */
package com.baidu.next.tieba;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.base.db.PhoneDatabaseHelper;

public class TbDatabaseHelper extends PhoneDatabaseHelper {
    public TbDatabaseHelper(Context context) {
        super(context, "baidu_next_tieba.db", 2);
    }

    /**
     * An upgrade from an older version leaves the existing tables as they are, since this method
     * changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void createAllTables(SQLiteDatabase db) {
        try {
            executeDDLSqlIgnoreAnyErrors(db, "CREATE TABLE if not exists table_crash_data(type int," +
                    "account varchar(30),data TEXT)");
            executeDDLSqlIgnoreAnyErrors(db, "CREATE TABLE if not exists " +
                    "table_account_data(user_id long,user_name varchar(30),is_active int," +
                    "account_info TEXT)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAllTables(SQLiteDatabase db) {
        executeDDLSqlIgnoreAnyErrors(db, "DROP TABLE IF EXISTS table_crash_data;");
        executeDDLSqlIgnoreAnyErrors(db, "update sqlite_sequence SET seq=0 where " +
                "name='table_crash_data';");
        executeDDLSqlIgnoreAnyErrors(db, "DROP TABLE IF EXISTS table_account_data;");
        executeDDLSqlIgnoreAnyErrors(db, "update sqlite_sequence SET seq=0 where " +
                "name='table_account_data';");
    }
}
