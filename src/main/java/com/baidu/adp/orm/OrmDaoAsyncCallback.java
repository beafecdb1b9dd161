/*
 * Interface for receiving a success flag and an object list when an asynchronous ORM task
 * completes.
 */
package com.baidu.adp.orm;

import java.util.List;

public interface OrmDaoAsyncCallback<T extends OrmDBObject> {
    public void onComplete(boolean success, List<T> objs);
}
