package com.baidu.adp.orm.action;

import android.content.Context;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.orm.OrmDBObject;
import com.baidu.adp.orm.OrmDaoAsyncCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class OrmSaveTask.
 * 
 * @param <T>
 *            the generic type
 */
public class OrmSaveTask<T extends OrmDBObject> extends BdAsyncTask<Void, Void, Boolean> {

    private OrmDaoAsyncCallback<T> callback;

    private List<T> list = null;

    private Context context;

    public OrmSaveTask(Context context, List<T> list, OrmDaoAsyncCallback<T> callback) {
        this.callback = callback;
        // The copy is what gets saved and what the callback receives, not the caller's list. A
        // null list throws here.
        this.list = new ArrayList<T>(list);
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        long result = -1L;
        // An empty list stays at -1 and reports false. The first element's class is used for every
        // element.
        if (list.size() > 0) {
            result = OrmDBObject.saveList(context, list, list.get(0).getClass());
        }
        // saveList returns 0 on success and -1 on failure.
        return result >= 0L;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onComplete(result, list);
        }
    }

}
