/*
 * Caches one open SQLiteDatabase per database name in a static map, opening it on first request
 * and reusing it until close or closeAll removes it. The public methods are synchronized on the
 * class, so reading and changing the map is serialized. closeInner is unsynchronized and is only
 * called from those synchronized methods.
 */
package com.baidu.adp.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 数据库对象的一个管理池
 * 提供对数据库对象的缓存管理
 */
public class OrmDBPool {
    /**
     * Keyed by database name; an entry stays until it is closed through this class.
     */
    private final static HashMap<String,SQLiteDatabase> dbPool;

    static{
        dbPool = new HashMap<String,SQLiteDatabase>();
    }

    public final static SQLiteDatabase getDefaultSqLiteDatabase(Context context){
        // Opens or reuses the database under the fixed default name.
        return getSqLiteDatabaseByName(context, "tieba");
    }

    /**
     * 根据数据库名称获取
     */
    public synchronized final static SQLiteDatabase getSqLiteDatabaseByName(Context context,String dbName){
        SQLiteDatabase db;
        // A cached instance is returned as is, so repeated calls share one database object.
        if(null != dbPool.get(dbName))
            return dbPool.get(dbName);

        // The file is created first if missing; an IOException is only printed, and
        // openOrCreateDatabase below still creates the database if needed.
        File file = context.getDatabasePath(dbName);
        if(! file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Private mode with no cursor factory; the opened instance is cached before being
        // returned.
        db = context.openOrCreateDatabase(dbName,
                Context.MODE_PRIVATE, null);

        dbPool.put(dbName, db);
        return db;
    }

    /**
     * 关闭所有已经打开的数据库
     */
    public synchronized final static void closeAll(Context context){
        // 遍历副本，closeInner 会从 dbPool 中移除条目
        Iterator<String> it  = new ArrayList<String>(dbPool.keySet()).iterator();
        while(it.hasNext()){
            String name = it.next();
            closeInner(context, name);
        }
    }

    /**
     * 关闭某一个数据库
     */
    public synchronized final static void close(Context context,String dbName){
        closeInner(context,dbName);
    }

    private final static void closeInner(Context context,String dbName) {
        // A null or empty name is ignored; otherwise the database is closed and its entry removed
        // so a later request reopens it.
        if(!TextUtils.isEmpty(dbName)){
            getSqLiteDatabaseByName(context, dbName).close();
            dbPool.remove(dbName);
        }
    }
}
