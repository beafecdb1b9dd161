/*
 * Wraps an OrmDaoImp bound to the database that OrmMapping names for a class, and serialises
 * access to it per entity class. Most synchronous calls take that class's lock from
 * OrmDaoLockPool, delegate to the same-named OrmDaoImp method, and release the lock in a finally
 * block, so an exception from the database still frees it. The overloads without a Context fill in
 * the application context from BdBaseApplication and then go through the locked overload. The
 * async methods hand their arguments straight to OrmDaoImp without taking the lock here.
 */
package com.baidu.adp.orm;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.orm.stmt.SqlQueryBuilder;

import java.util.List;
import java.util.Map;

/**
 * Orm访问数据库的代理
 */
public class OrmDaoProxy implements IOrmDao {

	/**
	 * The single delegate, created in the constructor; every call below goes through it, so one
	 * proxy always talks to one database.
	 */
	private OrmDaoImp dao;

	public OrmDaoProxy(Context context, Class<? extends OrmDBObject> cClass) throws SQLiteException, Exception {
		// The database is looked up by the name OrmMapping.dbName gives for the class, so classes
		// mapped to the same name get whatever OrmDBPool returns for that name; lookup failures
		// propagate to the caller.
		dao = new OrmDaoImp(OrmDBPool.getSqLiteDatabaseByName(context, OrmMapping.dbName(cClass)));
	}

	@Override
	public <T extends OrmDBObject> long count(Context context, Class<T> cClass) throws Exception {
		OrmDaoLockPool.lockClass(cClass);
		try {
			return dao.count(context, cClass);
		} finally {
			OrmDaoLockPool.unlockClass(cClass);
		}
	}

	@Override
	public long delete(OrmDBObject object) throws Exception {
		// Uses the application-wide context so it can be called where no Context is at hand;
		// locking happens in the overload it forwards to.
		return delete(BdBaseApplication.getInst().getContext(), object);
	}

	@Override
	public <T extends OrmDBObject> long delete(List<T> list) throws Exception {
		return delete(BdBaseApplication.getInst().getContext(), list);
	}

	@Override
	public long delete(Context context, OrmDBObject object) throws Exception {
		OrmDaoLockPool.lockClass(object.getClass());
		try {
			return dao.delete(context, object);
		} finally {
			OrmDaoLockPool.unlockClass(object.getClass());
		}
	}

	@Override
	public <T extends OrmDBObject> long delete(Context context, List<T> list) throws Exception {
		// The lock is keyed by the class of the first element, so the list should hold one entity
		// type; an empty list throws IndexOutOfBoundsException here before anything is locked or
		// deleted.
		OrmDaoLockPool.lockClass(list.get(0).getClass());
		try {
			return dao.delete(context, list);
		} finally {
			OrmDaoLockPool.unlockClass(list.get(0).getClass());
		}
	}

	@Override
	public <T extends OrmDBObject> void drop(Context context, Class<T> cClass) throws Exception {
		OrmDaoLockPool.lockClass(cClass);
		dao.drop(context, cClass);
		OrmDaoLockPool.unlockClass(cClass);
	}

	@Override
	public <T extends OrmDBObject> T fetchWithIdentity(Context context, Class<T> cClass, long id) throws Exception {
		OrmDaoLockPool.lockClass(cClass);
		try {
			// Unchecked cast of the delegate's result back to the requested type.
			return (T) dao.fetchWithIdentity(context, cClass, id);
		} finally {
			OrmDaoLockPool.unlockClass(cClass);
		}
	}

	@Override
	public OrmDBObject fetchWithIdentity(Context context, OrmDBObject object) throws Exception {
		OrmDaoLockPool.lockClass(object.getClass());
		try {
			return dao.fetchWithIdentity(context, object);
		} finally {
			OrmDaoLockPool.unlockClass(object.getClass());
		}
	}

	@Override
	public boolean hadSaved(Context context, OrmDBObject object) throws Exception {
		OrmDaoLockPool.lockClass(object.getClass());
		try {
			return dao.hadSaved(context, object);
		} finally {
			OrmDaoLockPool.unlockClass(object.getClass());
		}
	}

	@Override
	public long save(Context context, OrmDBObject object) throws Exception {
		OrmDaoLockPool.lockClass(object.getClass());
		try {
			return dao.save(context, object);
		} finally {
			OrmDaoLockPool.unlockClass(object.getClass());
		}
	}

	@Override
	public <T extends OrmDBObject> long saveList(Context context, List<T> list) throws Exception {
		// Same first-element locking rule as the list delete: one entity class per list, and an
		// empty list fails before the lock is taken.
		OrmDaoLockPool.lockClass(list.get(0).getClass());
		try {
			return dao.saveList(context, list);
		} finally {
			OrmDaoLockPool.unlockClass(list.get(0).getClass());
		}
	}

	@Override
	public <T extends OrmDBObject> List<T> list(Context context, Class<T> cClass) throws Exception {
		OrmDaoLockPool.lockClass(cClass);
		try {
			return dao.list(context, cClass);
		} finally {
			OrmDaoLockPool.unlockClass(cClass);
		}
	}

	@Override
	public <T extends OrmDBObject> List<T> list(Context context, Class<T> cClass, SqlQueryBuilder builder) throws Exception {
		OrmDaoLockPool.lockClass(cClass);
		try {
			return dao.list(context, cClass, builder);
		} finally {
			OrmDaoLockPool.unlockClass(cClass);
		}
	}

	@Override
	public <T extends OrmDBObject> List<T> list(Context context, Class<T> cClass, int offset, int limit) throws Exception {
		OrmDaoLockPool.lockClass(cClass);
		try {
			return dao.list(context, cClass, offset, limit);
		} finally {
			OrmDaoLockPool.unlockClass(cClass);
		}
	}

	@Override
	public <T extends OrmDBObject> void deleteAsync(Context context, List<T> list, OrmDaoAsyncCallback<T> callback) throws Exception {
		// No class lock is taken here; any synchronisation is left to OrmDaoImp.
		dao.deleteAsync(context, list, callback);
	}

	@Override
	public <T extends OrmDBObject> void saveAsync(Context context, List<T> list, OrmDaoAsyncCallback<T> callback) throws Exception {
		dao.saveAsync(context, list, callback);
	}

	@Override
	public <T extends OrmDBObject> void listAsync(Context context, Class<T> cClass, OrmDaoAsyncCallback<T> callback) throws Exception {
		dao.listAsync(context, cClass, callback);
	}

	@Override
	public <T extends OrmDBObject> void listAsync(Context context, Class<T> cClass, SqlQueryBuilder builder, OrmDaoAsyncCallback<T> callback) throws Exception {
		dao.listAsync(context, cClass, builder, callback);
	}

	@Override
	public <T extends OrmDBObject> void listAsync(Context context, Class<T> cClass, int offset, int limit, OrmDaoAsyncCallback<T> callback) throws Exception {
		dao.listAsync(context, cClass, offset, limit, callback);
	}

	@Override
	public <T extends OrmDBObject> String queryForString(Context context, Class<T> cClass, String sql) throws Exception {
		// The raw SQL runs under the lock of the given class, even if it reads other tables.
		OrmDaoLockPool.lockClass(cClass);
		try {
			return dao.queryForString(context, cClass, sql);
		} finally {
			OrmDaoLockPool.unlockClass(cClass);
		}
	}

	@Override
	public <T extends OrmDBObject> List<Map<String, Object>> queryForCursor(Context context, Class<T> cClass, String sql) throws Exception {
		OrmDaoLockPool.lockClass(cClass);
		try {
			return dao.queryForCursor(context, cClass, sql);
		} finally {
			OrmDaoLockPool.unlockClass(cClass);
		}
	}

	@Override
	public <T extends OrmDBObject> long delete(Context context, Class<T> cClass, SqlQueryBuilder builder) throws Exception {
		OrmDaoLockPool.lockClass(cClass);
		try {
			return dao.delete(context, cClass, builder);
		} finally {
			OrmDaoLockPool.unlockClass(cClass);
		}
	}

	@Override
	public <T extends OrmDBObject> long delete(Class<T> cClass, SqlQueryBuilder builder) throws Exception {
		// Context-free variant; the class lock is still taken before delegating.
		OrmDaoLockPool.lockClass(cClass);
		try {
			return dao.delete(cClass, builder);
		} finally {
			OrmDaoLockPool.unlockClass(cClass);
		}
	}

}
