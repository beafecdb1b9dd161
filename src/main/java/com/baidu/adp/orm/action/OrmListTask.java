/*
 * Runs one query for a single ORM class in the background. doInBackground stores the rows in the
 * list field, and onPostExecute hands them with a success flag to the optional callback.
 */
package com.baidu.adp.orm.action;

import android.content.Context;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.orm.OrmDBObject;
import com.baidu.adp.orm.OrmDaoAsyncCallback;
import com.baidu.adp.orm.stmt.SqlQueryBuilder;

import java.util.List;

/**
 * The Class OrmListTask.
 * 
 * @param <T>
 *            the generic type
 */
public class OrmListTask<T extends OrmDBObject> extends BdAsyncTask<Void, Void, Boolean> {

    private OrmDaoAsyncCallback<T> callback;

    private Context context;

    private Class<T> clazz;

    private SqlQueryBuilder sql;

    /**
     * Stays null until OrmDBObject.list returns, so it is still null when the query throws.
     */
    private List<T> list;

    public OrmListTask(Context context, Class<T> clazz, SqlQueryBuilder sql, OrmDaoAsyncCallback<T> callback) {
        this.clazz = clazz;
        this.sql = sql;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = true;
        try {
            list = OrmDBObject.list(context, clazz, sql);
            return result;
        } catch (Exception e) {
            // Any exception is logged and turned into false, so the callback gets false and a null
            // list instead of the task failing.
            BdLog.detailException(e);
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onComplete(result, list);
        }
    }
}
