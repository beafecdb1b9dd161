/*
 * Builds DAO proxies and empty ORM objects, returning null instead of throwing: a failed database
 * lookup is printed and gives a null DAO, and a class whose no-argument instance is not an
 * OrmDBObject gives a null object.
 */
package com.baidu.adp.orm;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;

//Orm工厂类
public class OrmFactory {

	//创建Dao代理
	public static final IOrmDao newOrmDaoInstance(Context context, Class<? extends OrmDBObject> cClass) {
		IOrmDao dao = null;
		try {
			dao = new OrmDaoProxy(context, cClass);
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dao;
	}
	//创建Orm对象
	public static final OrmDBObject newOrmObjectInstance(Class<?> cClass) {
		OrmDBObject dbObject = null;
		Object object = ClassHelper.newEmptyParamsInstance(cClass);
		if (object instanceof OrmDBObject) {
			dbObject = (OrmDBObject)object;
		}
		return dbObject;
	}
	
}
