/*
 * IOrmDao implementation bound to one SQLiteDatabase given at construction. Synchronous reads
 * build select SQL through OrmSqlQuery or a caller's SqlQueryBuilder and run it through
 * OrmExecUtil.sharedManager(context). Writes go through the same manager against the same
 * database. The asynchronous methods start list, save or delete tasks that report through an
 * OrmDaoAsyncCallback. Overloads without a Context take it from BdBaseApplication's getContext().
 */
package com.baidu.adp.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.orm.action.OrmDeleteTask;
import com.baidu.adp.orm.action.OrmListTask;
import com.baidu.adp.orm.action.OrmSaveTask;
import com.baidu.adp.orm.stmt.SqlQueryBuilder;
import com.baidu.adp.orm.stmt.SqliteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrmDaoImp implements IOrmDao {
    /**
     * The database every statement of this DAO runs against.
     */
    private SQLiteDatabase db;

    public OrmDaoImp(SQLiteDatabase db) throws Exception {
        this.db = db;
        // A null database makes construction fail, so every created instance has a database.
        if(null == db){
            throw new Exception("database can not be null");
        }
    }

    @Override
    public <T extends OrmDBObject> List<T> list(Context context,
                                                Class<T> cls) throws Exception {
        // The default query selects every row of the table for cls.
        return list(context, cls, new OrmSqlQuery().from(cls));
    }

    @Override
    public <T extends OrmDBObject> List<T> list(Context context, Class<T> cls,
                                                SqlQueryBuilder builder) throws Exception {
        return OrmExecUtil.sharedManager(context).execQuery(db, cls, builder.buildSelectSql());
    }

    @Override
    public <T extends OrmDBObject> List<T> list(Context context,
                                                Class<T> cls, int startIndex, int size) throws Exception {
        // Paging only adds a limit to the whole-table query and then reuses the builder-based
        // list.
        return list(context, cls, new OrmSqlQuery().from(cls).limit(startIndex, size));
    }

    @Override
    public <T extends OrmDBObject> long count(Context context,
                                              Class<T> cls) throws Exception {
        return OrmExecUtil.sharedManager(context).count(db, cls);
    }

    @Override
    public <T extends OrmDBObject> T fetchWithIdentity(Context context,
                                                       Class<T> cls, long id) throws Exception {
        // Matches the row id column _id against id and returns the first row, or null if
        // none matches.
        List<T> results = OrmExecUtil.sharedManager(context).execQuery(db, cls,
                new OrmSqlQuery().from(cls)
                        .where("_id", id)
                        .buildSelectSql());
        // A null result and an empty list both lead to null.
        if(null != results && results.size() > 0){
            return results.get(0);
        }
        return null;
    }

    @Override
    public <T extends OrmDBObject> void drop(Context context,
                                             Class<T> cls) throws Exception{
        OrmExecUtil.sharedManager(context).drop(db, cls);
    }

    @Override
    public OrmDBObject fetchWithIdentity(Context context,
                                         OrmDBObject obj) throws Exception{
        // Uses the object's runtime class and id, so a subclass instance is looked up in its own
        // table.
        return fetchWithIdentity(context, obj.getClass(), obj.getId());
    }

    @Override
    public boolean hadSaved(Context context,
                            OrmDBObject obj) throws Exception{
        return OrmExecUtil.sharedManager(context).hadSaved(db, obj);
    }

    @Override
    public long save(Context context,
                     OrmDBObject obj) throws Exception {
        OrmExecUtil execMgr = OrmExecUtil.sharedManager(context);
        // An id above 0 always means update; with id 0 or below, hadSaved decides between insert
        // and update, so one stored earlier without its id being set is still updated.
        if(obj.getId() > 0){
            execMgr.update(db, obj);
        }else{
            if(!hadSaved(context, obj)){
                execMgr.insert(db, obj);
            }else{
                execMgr.update(db, obj);
            }
        }

        return obj.getId();
    }

    /**
     * 保存对象数组
     * 在一个事务中插入新对象并更新已保存的对象
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends OrmDBObject> long saveList(Context context, List<T> objs) throws Exception {
        // Both lists get capacity for every object, since any number of them may end up in either.
        ArrayList<OrmDBObject> addList = new ArrayList<OrmDBObject>(objs.size());
        ArrayList<OrmDBObject> updateList = new ArrayList<OrmDBObject>(objs.size());

        // Objects are sorted as in save(): for ids 5, 0 (already stored) and 0 (new), the first
        // two are updated and the third inserted. hadSaved goes through OrmDBObject, which makes a
        // DAO per object and reports false on error, so such an object is inserted.
        for(T obj : objs){
            if(obj.getId() > 0){
                updateList.add(obj);
            }else{
                if(obj.hadSaved(context)){
                    updateList.add(obj);
                }else{
                    addList.add(obj);
                }
            }
        }

        OrmExecUtil execMgr = OrmExecUtil.sharedManager(context);
        // Inserts and updates commit together. If any write throws, the transaction is ended
        // without commit and the exception is rethrown.
        execMgr.startTransaction(db);
        try {
            // Inserts run as one batch before the updates, all in the same transaction.
            execMgr.insertList(db, addList);
            for(OrmDBObject obj : updateList){
                execMgr.update(db, obj);
            }
            execMgr.commitTransaction(db);
        } catch (Exception e) {
            // The check avoids ending a transaction that is no longer open.
            if(db.inTransaction()){
                db.endTransaction();
            }
            throw e;
        }

        // Returns 0 whatever was written.
        return 0;
    }

    /**
     * 删除单个对象
     */
    @Override
    public long delete(Context context, OrmDBObject obj) throws Exception {
        OrmExecUtil.sharedManager(context).delete(db, obj);
        // Returns the deleted object's id, which OrmDBObject.delete passes on to its caller.
        return obj.getId();
    }

    /**
     * 删除对象数组
     */
    @Override
    public <T extends OrmDBObject> long delete(Context context, List<T> objs) throws Exception {
        OrmExecUtil.sharedManager(context).delete(db, objs);
        return 0;
    }

    @Override
    public long delete(OrmDBObject obj) throws Exception {
        // Uses BdBaseApplication's context, as do the other overloads without a Context.
        return delete(BdBaseApplication.getInst().getContext(), obj);
    }

    @Override
    public <T extends OrmDBObject> long delete(List<T> objs) throws Exception {
        return delete(BdBaseApplication.getInst().getContext(), objs);
    }

    @Override
    public <T extends OrmDBObject> void deleteAsync(Context context,
                                                    List<T> objs, OrmDaoAsyncCallback<T> callback) throws Exception {
        // The task runs asynchronously; failures in it come back through callback, not as an
        // exception here.
        new OrmDeleteTask<T>(context, objs, callback).execute();
    }

    @Override
    public <T extends OrmDBObject> void saveAsync(Context context,
                                                  List<T> objs, OrmDaoAsyncCallback<T> callback) throws Exception {
        new OrmSaveTask<T>(context, objs, callback).execute();
    }

    @Override
    public <T extends OrmDBObject> void listAsync(Context context, Class<T> cls,
                                                  OrmDaoAsyncCallback<T> callback) throws Exception {
        listAsync(context, cls, new OrmSqlQuery().from(cls), callback);
    }

    @Override
    public <T extends OrmDBObject> void listAsync(Context context, Class<T> cls,
                                                  SqlQueryBuilder builder,
                                                  OrmDaoAsyncCallback<T> callback) throws Exception {
        // The builder is passed to the task as is, so its SQL is built when the task runs it.
        new OrmListTask<T>(context, cls, builder, callback).execute();
    }

    @Override
    public <T extends OrmDBObject> void listAsync(Context context, Class<T> cls,
                                                  int startIndex, int size,
                                                  OrmDaoAsyncCallback<T> callback) throws Exception {
        listAsync(context, cls, new OrmSqlQuery().from(cls).limit(startIndex, size), callback);
    }

    @Override
    public <T extends OrmDBObject> String queryForString(Context context,
                                                         Class<T> cls, String sql) throws Exception {
        // cls plays no part here; the SQL runs directly on this DAO's database.
        return SqliteUtil.simpleQueryForString(db, sql);
    }

    @Override
    public <T extends OrmDBObject> List<Map<String, Object>> queryForCursor(
            Context context, Class<T> cls, String sql) throws Exception {
        return SqliteUtil.execQuery(db, sql);
    }

    @Override
    public <T extends OrmDBObject> long delete(Context context, Class<T> cls, SqlQueryBuilder builder) throws Exception {
        // The builder's delete SQL removes every row it matches; the count comes back from
        // OrmExecUtil.
        return OrmExecUtil.sharedManager(context).delete(db, cls, builder.buildDeleteSql());
    }

    @Override
    public <T extends OrmDBObject> long delete(Class<T> cls, SqlQueryBuilder builder) throws Exception {
        return delete(BdBaseApplication.getInst().getContext(), cls, builder);
    }
}
