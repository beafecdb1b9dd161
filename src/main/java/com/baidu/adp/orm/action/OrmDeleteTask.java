/*
 * Deletes a batch of ORM objects in the background and reports a success flag to an optional
 * callback. The list is copied when the task is built, doInBackground hands the copy to
 * OrmDBObject.delete, and onPostExecute passes the flag on with no list.
 */
package com.baidu.adp.orm.action;

import android.content.Context;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.orm.OrmDBObject;
import com.baidu.adp.orm.OrmDaoAsyncCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class OrmDeleteTask.
 * 
 * @param <T>
 *            the generic type
 */
public class OrmDeleteTask<T extends OrmDBObject> extends BdAsyncTask<Void, Void, Boolean> {

    private OrmDaoAsyncCallback<T> callback;

    private List<T> list = null;

    private Context context;

    public OrmDeleteTask(Context context, List<T> list, OrmDaoAsyncCallback<T> callback) {
        this.callback = callback;
        // Copying means later changes to the caller's list do not change what gets deleted.
        this.list = new ArrayList<T>(list);
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = false;
        if (list.size() > 0) {
            // Every element is deleted as the runtime class of the first one; an empty list never
            // touches the database and yields false.
            result = OrmDBObject.delete(context, (Class<T>) list.get(0).getClass(), list);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onComplete(result, null);
        }
    }
}
