/*
 * Holds one eagerly created provider that builds its DatabaseManager lazily, on the first
 * getDatabaseManager call, over a TbDatabaseHelper for the application context. Double-checked
 * locking on the instance, together with the volatile field, builds the manager once even when
 * threads race.
 */
package com.baidu.next.tieba;

import com.baidu.adp.base.db.DatabaseManager;

public class DatabaseProvider {
    private static DatabaseProvider instance = new DatabaseProvider();
    private volatile DatabaseManager databaseManager;
    private DatabaseProvider() {

    }
    public static DatabaseProvider getInstance() {
        return instance;
    }
    public DatabaseManager getDatabaseManager() {
        if (databaseManager != null) {
            return databaseManager;
        }
        synchronized (instance) {
            if (databaseManager != null) {
                return databaseManager;
            }
            databaseManager = new DatabaseManager(new TbDatabaseHelper(BaseApplication.getInst().getContext()));
        }
        return databaseManager;
    }
}
