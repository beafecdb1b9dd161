/*
 * Declares the data operations on OrmDBObject subclasses: listing, counting, fetching by identity,
 * saving, deleting, dropping and raw SQL queries. Most methods take a Context plus the model class
 * or objects. The async variants report through an OrmDaoAsyncCallback typed by the model. Every
 * method declares throws Exception, so callers must handle failures of any kind.
 */
package com.baidu.adp.orm;

import android.content.Context;

import com.baidu.adp.orm.stmt.SqlQueryBuilder;

import java.util.List;
import java.util.Map;

/**
 * Orm对象的数据库访问接口
 */
public interface IOrmDao {

    public <T extends OrmDBObject> List<T> list(Context context, Class<T> cls) throws Exception;

    /**
     * Narrows the plain list call with a SqlQueryBuilder of the same kind the delete overloads
     * accept.
     */
    public <T extends OrmDBObject> List<T> list(Context context, Class<T> cls,
                                                SqlQueryBuilder builder) throws Exception;

    public <T extends OrmDBObject> List<T> list(Context context, Class<T> cls,
                                                int startIndex, int size) throws Exception;

    public <T extends OrmDBObject> long count(Context context, Class<T> cls) throws Exception;

    public <T extends OrmDBObject> T fetchWithIdentity(Context context, Class<T> cls,
                                                       long id) throws Exception;

    /**
     * Takes an object instead of a class and id and returns the base type, so the caller casts the
     * result back.
     */
    public OrmDBObject fetchWithIdentity(Context context, OrmDBObject obj) throws Exception;

    public <T extends OrmDBObject> void drop(Context context, Class<T> cls) throws Exception;

    public boolean hadSaved(Context context, OrmDBObject obj) throws Exception;

    /**
     * save returns a long for one object, and saveList returns a single long for the whole list.
     */
    public long save(Context context, OrmDBObject obj) throws Exception;

    public <T extends OrmDBObject> long saveList(Context context, List<T> objs) throws Exception;

    public long delete(Context context, OrmDBObject obj) throws Exception;

    public <T extends OrmDBObject> long delete(Context context, List<T> objs) throws Exception;

    /**
     * These delete overloads take no Context, unlike their counterparts above.
     */
    public long delete(OrmDBObject obj) throws Exception;

    public <T extends OrmDBObject> long delete(List<T> objs) throws Exception;

    public <T extends OrmDBObject> long delete(Context context, Class<T> cls,
                                               SqlQueryBuilder builder) throws Exception;

    public <T extends OrmDBObject> long delete(Class<T> cls, SqlQueryBuilder builder) throws Exception;

    /**
     * The async methods return void, so their results reach the caller only through the callback.
     */
    public <T extends OrmDBObject> void deleteAsync(Context context, List<T> objs,
                                                    OrmDaoAsyncCallback<T> callback) throws Exception;

    public <T extends OrmDBObject> void saveAsync(Context context, List<T> objs,
                                                  OrmDaoAsyncCallback<T> callback) throws Exception;

    public <T extends OrmDBObject> void listAsync(Context context, Class<T> cls,
                                                  OrmDaoAsyncCallback<T> callback) throws Exception;

    public <T extends OrmDBObject> void listAsync(Context context, Class<T> cls,
                                                  SqlQueryBuilder builder,
                                                  OrmDaoAsyncCallback<T> callback) throws Exception;

    public <T extends OrmDBObject> void listAsync(Context context, Class<T> cls,
                                                  int startIndex, int size,
                                                  OrmDaoAsyncCallback<T> callback) throws Exception;

    /**
     * Takes raw SQL as text. One method returns a single String; the other returns a list of maps
     * from String keys to Object values.
     */
    public <T extends OrmDBObject> String queryForString(Context context, Class<T> cls,
                                                         String sql) throws Exception;

    public <T extends OrmDBObject> List<Map<String, Object>> queryForCursor(Context context,
                                                                             Class<T> cls,
                                                                             String sql) throws Exception;
}
