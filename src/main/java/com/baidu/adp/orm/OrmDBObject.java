/*
 * Base class for objects stored in SQLite, holding the database-assigned row id plus static
 * helpers to list, count, query, find, drop, save and delete stored objects. Each helper without a
 * Context fetches the application from BdBaseApplication and passes it to its Context overload.
 * That overload asks OrmFactory for a DAO for the class and forwards the call. Every exception is
 * caught and printed, then turned into a fallback result: false, an empty list, -1, 0 or null,
 * depending on the method. The static currentVersion, updateSqls and uniqueColumns give per-class
 * schema settings that subclasses redeclare; being static they are hidden rather than overridden,
 * so calling them through OrmDBObject gets these defaults.
 */
package com.baidu.adp.orm;

import android.content.Context;

import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.orm.stmt.SqlQueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作对象的基类
 * 所有数据库的对象,都需要继承此类实现
 */
public class OrmDBObject extends OrmObject {

    /**
     * Row id held outside the object's own data; it stays 0 until set, and OrmDaoImp treats any
     * value above 0 as an already stored row that must be updated rather than inserted.
     */
    private long _id; // the id of SQL database

    /**
     * 获取数据库存储的对象的id 这个id不是对象的属性,而是数据库自增长生成的
     */
    public long getId() {
        return _id;
    }

    /**
     * 设置对象的id
     */
    public void setId(long id) {
        _id = id;
    }

    /**
     * 目前对象的版本号,主要用于数据库升级
     */
    public static int currentVersion() {
        // Base version 0; subclasses that need upgrades declare their own static method with a
        // higher number.
        return 0;
    }

    /**
     * 返回此对象相关的表需要执行的数据库升级语句 数组格式如下: new String[][]{ new
     * String[]{"sql"},//版本小于等于1的时候需要执行的升级语句 new String[]{"sql","sql"}// 版本为2的时候需要执行的升级语句
     * new String[]{"sql","sql"}//版本为3的时候需要执行的升级语句 }
     */
    public static String[][] updateSqls() {
        // An empty outer array means there are no upgrade statements for any version.
        return new String[][]{};
    }

    /**
     * 如果需要实现某几个列的unique设置,返回值为
     * return new String[]{"key1", "key2"};
     * 即可.表示key1和key2列,组成复合的unique key
     *
     * @return 如果返回空的数组.表示没有unique key
     */
    public static String[] uniqueColumns() {
        // An empty array means no composite unique key is declared for the table.
        return new String[]{};
    }

    /**
     * 异步获取全部对象
     *
     * @param <T>      继承自OrmDBObject的对象类型
     */
    public static final <T extends OrmDBObject> boolean listAsync(Class<T> cls,
                                                                  OrmDaoAsyncCallback<T> callback) {
        // All no-Context overloads below follow this pattern and use the application object from
        // BdBaseApplication as the Context.
        return listAsync(BdBaseApplication.getInst().getApp(), cls, callback);
    }

    public static final <T extends OrmDBObject> boolean listAsync(Context context, Class<T> cls,
                                                                  OrmDaoAsyncCallback<T> callback) {
        // Returning true only means the DAO accepted the request; with OrmDaoImp that means an
        // OrmListTask was started, and the rows arrive later through callback. On false the
        // callback is not invoked by this method.
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            dao.listAsync(context, cls, callback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final <T extends OrmDBObject> boolean listAsync(Class<T> cls,
                                                                  SqlQueryBuilder builder,
                                                                  OrmDaoAsyncCallback<T> callback) {
        return listAsync(BdBaseApplication.getInst().getApp(), cls, builder, callback);
    }

    public static final <T extends OrmDBObject> boolean listAsync(Context context, Class<T> cls,
                                                                  SqlQueryBuilder builder,
                                                                  OrmDaoAsyncCallback<T> callback) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // The builder's select SQL decides which rows are loaded, instead of the whole table.
            dao.listAsync(context, cls, builder, callback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final <T extends OrmDBObject> boolean listAsync(Class<T> cls, int startIndex,
                                                                  int size,
                                                                  OrmDaoAsyncCallback<T> callback) {
        return listAsync(BdBaseApplication.getInst().getApp(), cls, startIndex, size, callback);
    }

    public static final <T extends OrmDBObject> boolean listAsync(Context context, Class<T> cls,
                                                                  int startIndex,
                                                                  int size,
                                                                  OrmDaoAsyncCallback<T> callback) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // With OrmDaoImp, startIndex and size become a limit clause on a whole-table query for
            // cls.
            dao.listAsync(context, cls, startIndex, size, callback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static final <T extends OrmDBObject> List<T> list(Class<T> cls) {
        return list(BdBaseApplication.getInst().getApp(), cls);
    }

    public static final <T extends OrmDBObject> List<T> list(Context context, Class<T> cls) {
        // Any failure, including the DAO not being created, returns a new empty list, so callers
        // cannot tell an error from an empty table.
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            return dao.list(context, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }

    public static final <T extends OrmDBObject> List<T> list(Class<T> cls, SqlQueryBuilder builder)
            throws Exception {
        return list(BdBaseApplication.getInst().getApp(), cls, builder);
    }

    public static final <T extends OrmDBObject> List<T> list(Context context, Class<T> cls,
                                                             SqlQueryBuilder builder)
            throws Exception {
        // Although the method declares throws Exception, exceptions from the DAO are caught here
        // too, so this path also returns an empty list on failure.
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            return dao.list(context, cls, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }

    public static final <T extends OrmDBObject> List<T> list(Class<T> cls, int startRow, int size) {
        return list(BdBaseApplication.getInst().getApp(), cls, startRow, size);
    }

    public static final <T extends OrmDBObject> List<T> list(Context context, Class<T> cls,
                                                             int startRow, int size) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // Same paging as the asynchronous version, but the rows are read on the calling
            // thread.
            return dao.list(context, cls, startRow, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }

    public static final long count(Class<? extends OrmDBObject> cls) {
        return count(BdBaseApplication.getInst().getApp(), cls);
    }

    public static final long count(Context context, Class<? extends OrmDBObject> cls) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // A table with no rows gives 0, while the -1 below marks a failure.
            return dao.count(context, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static final String queryForString(Class<? extends OrmDBObject> cls, String sql) {
        return queryForString(BdBaseApplication.getInst().getApp(), cls, sql);
    }

    public static final String queryForString(Context context, Class<? extends OrmDBObject> cls,
                                               String sql) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // The class only chooses the DAO and so the database; with OrmDaoImp the SQL text is
            // run as given and cls is not used further.
            return dao.queryForString(context, cls, sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on failure, which differs from a query that returns a value.
        return null;
    }

    public static final List<Map<String, Object>> queryForCursor(Class<? extends OrmDBObject> cls, String sql) {
        return queryForCursor(BdBaseApplication.getInst().getApp(), cls, sql);
    }

    public static final List<Map<String, Object>> queryForCursor(Context context, Class<? extends OrmDBObject> cls,
                                                                 String sql) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // Each row comes back as a map from column name to value; null is returned on failure
            // instead of an empty list.
            return dao.queryForCursor(context, cls, sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取指定id的对象
     */
    public static final OrmDBObject findById(Class<? extends OrmDBObject> cls, long _id) {
        return findById(BdBaseApplication.getInst().getApp(), cls, _id);
    }

    public static final OrmDBObject findById(Context context,
                                             Class<? extends OrmDBObject> cls, long _id) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // With OrmDaoImp this selects rows whose _id equals the given id and returns the
            // first, or null when none match.
            return dao.fetchWithIdentity(context, cls, _id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除此类中保存的数据
     */
    public static final void drop(Class<? extends OrmDBObject> cls) {
        drop(BdBaseApplication.getInst().getApp(), cls);
    }

    public static final void drop(Context context,
                                  Class<? extends OrmDBObject> cls) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // Failures are only printed; the caller gets no signal that the drop did not happen.
            dao.drop(context, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取存储的对象
     */
    public final OrmDBObject findById() {
        return findById(BdBaseApplication.getInst().getApp());
    }

    public final OrmDBObject findById(Context context) {
        // getClass() picks the concrete subclass, so the lookup uses that subclass's DAO together
        // with this object's current _id.
        return findById(context, getClass(), _id);
    }

    /**
     * 此对象是否已经存储
     */
    public final boolean hadSaved() {
        return hadSaved(BdBaseApplication.getInst().getApp());
    }

    public final boolean hadSaved(Context context) {
        try {
            // The DAO is created for the runtime class, not for OrmDBObject, so the subclass's
            // storage is checked; false covers both "not stored" and an error.
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, getClass());
            return dao.hadSaved(context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final <T extends OrmDBObject> boolean saveAsync(Class<T> cls, List<T> objs,
                                                                  OrmDaoAsyncCallback<T> callback) {
        return saveAsync(BdBaseApplication.getInst().getApp(), cls, objs, callback);
    }

    public static final <T extends OrmDBObject> boolean saveAsync(Context context, Class<T> cls,
                                                                  List<T> objs,
                                                                  OrmDaoAsyncCallback<T> callback) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // The objects are handed to an asynchronous task; true means the task started, and the
            // result of the save arrives through callback.
            dao.saveAsync(context, objs, callback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 简单方式保存当前对象
     */
    public final long save() {
        return save(BdBaseApplication.getInst().getApp());
    }

    public final long save(Context context) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, getClass());
            // With OrmDaoImp an id above 0 leads to an update; otherwise the object is inserted
            // unless hadSaved reports it stored, and the returned value is the object's id after
            // the write.
            return dao.save(context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 marks failure, since a stored row id is not negative.
        return -1;
    }

    /**
     * 保存此数组中的对象,必须保证数组中对象的类型相同
     */
    public static final <T extends OrmDBObject> long saveList(List<T> objs, Class<? extends OrmDBObject> cls) {
        return saveList(BdBaseApplication.getInst().getApp(), objs, cls);
    }

    public static final <T extends OrmDBObject> long saveList(Context context, List<T> objs, Class<? extends OrmDBObject> cls) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // Every object is written through the DAO made for cls, which is why the list must
            // hold one type only.
            return dao.saveList(context, objs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * 异步的方式删除指定的对象数组.
     */
    public static final <T extends OrmDBObject> boolean deleteAsync(Class<T> cls, List<T> objs,
                                                                    OrmDaoAsyncCallback<T> callback) {
        return deleteAsync(BdBaseApplication.getInst().getApp(), cls, objs, callback);
    }

    public static final <T extends OrmDBObject> boolean deleteAsync(Context context,
                                                                    Class<T> cls,
                                                                    List<T> objs,
                                                                    OrmDaoAsyncCallback<T> callback) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // Like saveAsync, true only means the delete task was started; the outcome comes
            // through callback.
            dao.deleteAsync(context, objs, callback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除单个对象
     */
    public static final <T extends OrmDBObject> boolean delete(T obj) {
        return delete(BdBaseApplication.getInst().getApp(), obj);
    }

    public static final <T extends OrmDBObject> boolean delete(Context context, T obj) {
        try {
            // The instance delete catches its own exceptions and reports failure as -1, which is
            // not checked here; this catch only sees errors raised outside it, such as a null obj.
            obj.delete(context);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据queryBuilder创建的条件，删除数据库中的数据
     */
    public static final <T extends OrmDBObject> long delete(Class<? extends OrmDBObject> cls, SqlQueryBuilder builder) {
        // Starting at 0 means a failure returns the same value as a query that removed nothing;
        // this overload always uses the application object as its Context.
        long result = 0;
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(BdBaseApplication.getInst().getApp(), cls);
            // The builder supplies delete SQL, so every row matching its conditions is removed,
            // not only loaded objects.
            result = dao.delete(BdBaseApplication.getInst().getApp(), cls, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除指定的对象数组,必须保证数组中对象的类型相同
     */
    public static final <T extends OrmDBObject> boolean delete(Class<? extends OrmDBObject> cls, List<T> objs) {
        return delete(BdBaseApplication.getInst().getApp(), cls, objs);
    }

    public static final <T extends OrmDBObject> boolean delete(Context context, Class<? extends OrmDBObject> cls, List<T> objs) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, cls);
            // The DAO's return value is ignored; true only means no exception was thrown.
            dao.delete(context, objs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除对象在数据库中的存储
     */
    public final long delete() {
        return delete(BdBaseApplication.getInst().getApp());
    }

    public final long delete(Context context) {
        try {
            IOrmDao dao = OrmFactory.newOrmDaoInstance(context, getClass());
            // With OrmDaoImp the result is this object's id; -1 below marks failure.
            return dao.delete(context, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
