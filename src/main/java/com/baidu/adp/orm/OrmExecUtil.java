/*
 * Runs the SQL behind the ORM: a process-wide singleton that creates tables on first use, applies
 * per-class schema upgrades, and builds insert, update, delete and query statements from
 * OrmMapping metadata. The data methods first call checkTable, and all but count also call
 * checkUpdate (skipped for the version table itself), so a table exists and has been
 * version-checked before rows are touched. Two maps keyed by database path record which tables
 * have been confirmed or upgrade-checked, so once a table is recorded those checks skip SQLite;
 * drop clears both entries. Table versions are kept as OrmTableVersion rows, and checkUpdate makes
 * sure their table exists in the default database.
 */
package com.baidu.adp.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;
import com.baidu.adp.orm.stmt.SqliteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Orm数据管理类
public class OrmExecUtil {

	/**
	 * Application context captured at first construction and passed to checkUpdate by the data
	 * methods.
	 */
	private final Context context;
	//记录已经查询过数据表存在性的数据表
	private final HashMap<String, List<String>> tableMap;
	//记录已经更新过的数据表，每次会话只更新一次
	private final HashMap<String, List<String>> checkedUpdateMap;
	//单例实例
	private static OrmExecUtil instance = null;
	//默认数据库
	private final SQLiteDatabase defDb;
	
	/**
	 * Synchronized lazy singleton: only the first caller's context is used and later arguments are
	 * ignored. The caches are plain HashMaps with no synchronisation in this class.
	 */
	public static final synchronized OrmExecUtil sharedManager(Context context) {
		if (instance == null) {
			instance = new OrmExecUtil(context);
		}
		return instance;
	}
	
	private OrmExecUtil(Context context) {
		this.context = context.getApplicationContext();
		tableMap = new HashMap<String, List<String>>(1000);
		checkedUpdateMap = new HashMap<String, List<String>>(1000);
		// checkUpdate ensures the OrmTableVersion table exists in this database.
		defDb = OrmDBPool.getDefaultSqLiteDatabase(context);
	}
	
	/** 启动事务 */
	public boolean startTransaction(SQLiteDatabase db){
		if (db == null) {
			return false;
		}
		// Must be paired with commitTransaction or rollbackTransaction on the same db; returns
		// false only for a null db.
		db.beginTransaction();
		return true;
	}
	/** 提交事务 */
	public boolean commitTransaction(SQLiteDatabase db){
		if (db == null) {
			return false;
		}
		try {
			// A failure to mark success is only printed; endTransaction still runs so the
			// transaction is closed, and without the success mark SQLite rolls it back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.endTransaction();
		return true;
	}
	/** 回滚事务 */
	public boolean rollbackTransaction(SQLiteDatabase db){
		if (db == null) {
			return false;
		}
		// Ending without setTransactionSuccessful makes SQLite discard the transaction's changes.
		db.endTransaction();
		return true;
	}
	
	/** 检查表的存在 */
	public void checkTable(SQLiteDatabase db, Class<? extends OrmDBObject> cClass) {
		final String tableName = OrmMapping.tableName(cClass);
		// Cache hit: the table was already confirmed or created for this database path in this
		// process.
		if (tableMap.containsKey(db.getPath()) && tableMap.get(db.getPath()).contains(tableName)) {
			return;
		}
		// An existing table is recorded without running any DDL.
		if (SqliteUtil.isTableExist(db, tableName)) {
			if (tableMap.containsKey(db.getPath())) {
				tableMap.get(db.getPath()).add(tableName);
			} else {
				List<String> list = new ArrayList<String>(100);
				list.add(tableName);
				tableMap.put(db.getPath(), list);
			}
			return;
		}
		String createStmt = OrmMapping.createTableSql(cClass);
		// If the CREATE fails the error is only printed and the table is not cached, so the next
		// call tries again.
		SQLiteStatement stmt = db.compileStatement(createStmt);
		try {
			stmt.execute();
			if (tableMap.containsKey(db.getPath())) {
				tableMap.get(db.getPath()).add(tableName);
			} else {
				List<String> list = new ArrayList<String>(100);
				list.add(tableName);
				tableMap.put(db.getPath(), list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			stmt.close();
		}
	}
	//检查数据表是否需要更新
	public <T extends OrmDBObject> void checkUpdate(Context context, SQLiteDatabase db, Class<T> cClass) {
		boolean checkedUpdate = false;
		final String tableName = OrmMapping.tableName(cClass);
		// A table is upgrade-checked at most once per database path, once it has been recorded
		// below.
		if (checkedUpdateMap.containsKey(db.getPath()) && checkedUpdateMap.get(db.getPath()).contains(tableName)) {
			return;
		}
		//检查数据表存在性
		checkTable(db, cClass);
		//检查版本表存在性
		checkTable(defDb, OrmTableVersion.class);
		//在表存在性的基础上再更新一次
		OrmTableAutoUpdate.updateTableByColumnChange(db, cClass);
		// Scans every version row for ones whose name matches this table.
		List<OrmTableVersion> versions = OrmDBObject.list(context, OrmTableVersion.class);
		if (versions != null) {
			for (OrmTableVersion ver : versions) {
				//先找到相应表的更新记录
				if (!TextUtils.isEmpty(ver.getTableName()) && ver.getTableName().equals(tableName)) {
					//将此表加入已更新表的列表里
					if (checkedUpdateMap.containsKey(db.getPath())) {
						checkedUpdateMap.get(db.getPath()).add(tableName);
					} else {
						List<String> list = new ArrayList<String>(100);
						list.add(tableName);
						checkedUpdateMap.put(db.getPath(), list);
					}
					//当前数据库中表的版本
					int oldv = ver.getTableVersion();
					//自动升级表版本
					int newv = (Integer) ClassHelper.invokeMethodNoParam("currentVersion", cClass, cClass);
					//若版本号一致，不需要做更新
					if (oldv >= newv) {
						// Stored version at or above the declared one: the row is rewritten with
						// the declared number, so it can move down, and no upgrade SQL runs.
						ver.setTableVersion(newv);
						ver.save(context);
						checkedUpdate = true;
						continue;
					}
					//获取更新列表
					Object uo = ClassHelper.invokeMethodNoParam("updateSqls", cClass, cClass);
					// updateSqls is read as a table indexed by version: sqls[i] holds the
					// statements that lift version i to i+1.
					if (uo != null && uo instanceof String[][]) {
						String[][] sqls = (String[][])uo;
						//检查版本号和表的版本列表的完整性
						if (sqls.length >= newv) {
							for (int i = oldv; i < newv; i++) {
								if (i < sqls.length) {
									String[] a = sqls[i];
									if (a != null && a.length > 0) {
										for (String sql : a) {
											if (!TextUtils.isEmpty(sql)) {
												// Statements run one by one with no transaction
												// opened here; blank entries are skipped.
												SqliteUtil.execSQL(db, sql);
											}
										}
									}
								}
							}
							ver.setTableVersion(newv);
							ver.save(context);
						}
					}
					checkedUpdate = true;
				}
			}
		}
		//若checkedUpdate为FALSE则说明此表的初始化更新还没做
		if (!checkedUpdate) {
			// First sight of this table: it is taken to match the current class, so only a version
			// row is written and no upgrade SQL runs.
			OrmTableVersion version = new OrmTableVersion();
			int newv = (Integer) ClassHelper.invokeMethodNoParam("currentVersion", cClass, cClass);
			version.setTableVersion(newv);
			version.setTableName(tableName);
			// The table is marked checked only when the save returns a positive value, so a failed
			// save is retried on the next call.
			if (version.save(context) > 0) {
				//将此表加入已更新表的列表里
				if (checkedUpdateMap.containsKey(db.getPath())) {
					checkedUpdateMap.get(db.getPath()).add(tableName);
				} else {
					List<String> list = new ArrayList<String>(100);
					list.add(tableName);
					checkedUpdateMap.put(db.getPath(), list);
				}
			}
		}
	}
	
	/** 是否已经保存过，大多数情况right */
	public boolean hadSaved(SQLiteDatabase db, OrmDBObject object) {
		boolean result = false;
		checkTable(db, object.getClass());
		if (!(object instanceof OrmTableVersion)) {
			checkUpdate(context, db, object.getClass());
		}
		final String tableName = OrmMapping.tableName(object.getClass());
		OrmMapping.fields(object.getClass());
		// uniqueColumns is looked up reflectively on the class; if it is missing or empty the
		// object is reported as not saved.
		Object uo = ClassHelper.invokeMethodNoParam("uniqueColumns", object.getClass(), object.getClass());
		String[] uniques;
		if (uo instanceof String[]) {
			uniques = (String[])uo;
		} else {
			uniques = null;
		}
		if (uniques == null || uniques.length == 0) {
			return result;
		}
		Cursor cursor = null;
		StringBuilder builder = new StringBuilder();
		builder.append("select * from ").append(tableName).append(" where ");
		int length = uniques.length;
		List<String> values = new ArrayList<String>(length);
		for (int i = 0; i < length; i++) {
			String name = uniques[i];
			// _id is skipped, and so are values of any other type, including null, so they add no
			// condition.
			if (name.equals("_id")) {
				continue;
			}
			Object valueObject = ClassHelper.getValueForField(object, name);
			if (valueObject instanceof Byte || valueObject instanceof Boolean ||
					valueObject instanceof String || valueObject instanceof Short ||
					valueObject instanceof Integer || valueObject instanceof Long ||
					valueObject instanceof Float || valueObject instanceof Double ||
					valueObject instanceof char[] || valueObject instanceof Character) {
				builder.append(name).append(" = ").append("?").append(" and ");
				// Every value is bound as a string; char arrays become their text.
				values.add(valueObject instanceof char[] ? new String((char[]) valueObject) : String.valueOf(valueObject));
			}
		}
		if (values.isEmpty()) {
			return result;
		}
		// Strips the trailing "and" but keeps one space. Example: uniques {name, age} give select
		// * from T where name = ? and age = ? with two bound values.
		builder.delete(builder.length() - 5, builder.length() - 1);
		String sql = builder.toString();
		try {
			// A query error is printed and the object is reported as not saved.
			cursor = db.rawQuery(sql, values.toArray(new String[values.size()]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				result = true;
				if (cursor.moveToFirst()) {
					// On a match the stored row's id is copied onto the caller's object, so a
					// later update or delete targets that row.
					OrmDBObject obj = OrmFactory.newOrmObjectInstance(object.getClass());
					if (obj != null) {
						OrmMapping.cursorToObject(cursor, obj);
						object.setId(obj.getId());
					}
				}
			} else {
				result = false;
			}
			cursor.close();
		} else {
			result = false;
		}
		return result;
	}
	/** 保存一个对象 */
	public long insert(SQLiteDatabase db, OrmDBObject object) {
		long result = -1;
		checkTable(db, object.getClass());
		if (!(object instanceof OrmTableVersion)) {
			checkUpdate(context, db, object.getClass());
		}
		final String tableName = OrmMapping.tableName(object.getClass());
		Map<String, OrmMapping.OrmType> columns = OrmMapping.fields(object.getClass());
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		sb.append("insert into ").append(tableName).append(" (");
		boolean flag = false;
		// _id is left out so SQLite assigns it; the column list and the placeholder list grow in
		// step.
		for (String key : columns.keySet()) {
			if (TextUtils.isEmpty(key) || key.equals("_id")) {
				continue;
			}
			flag = true;
			sb.append(OrmMapping.getColumnNameByPropertyName(key)).append(", ");
			sb1.append("?, ");
		}
		if (flag) {
			// Removes the final comma and keeps its space: columns a and b give insert into T (a,
			// b ) values (?, ? ).
			sb.delete(sb.length() - 2, sb.length() - 1);
			sb1.delete(sb1.length() - 2, sb1.length() - 1);
		}
		sb.append(") values (").append(sb1).append(")");
		SQLiteStatement stmt = db.compileStatement(sb.toString());
		OrmMapping.bindObjectToStmt(object, stmt);
		try {
			result = stmt.executeInsert();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stmt.close();
		// result is the new row id from executeInsert, or -1 if it threw; the object's id is set
		// either way.
		object.setId(result);
		return result;
	}
	
	/** 保存一个List */
	public long insertList(SQLiteDatabase db, List<OrmDBObject> arr) {
		long result = 0;
		if (arr == null || arr.size() <= 0) {
			return -1;
		}
		OrmDBObject ob = arr.get(0);
		if (ob == null) {
			return -1;
		}
		// The whole list is treated as the class of its first element.
		checkTable(db, ob.getClass());
		if (!(ob instanceof OrmTableVersion)) {
			checkUpdate(context, db, ob.getClass());
		}
		final String tableName = OrmMapping.tableName(ob.getClass());
		Map<String, OrmMapping.OrmType> columns = OrmMapping.fields(ob.getClass());
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		sb.append("insert into ").append(tableName).append(" (");
		boolean flag = false;
		for (String key : columns.keySet()) {
			if (TextUtils.isEmpty(key) || key.equals("_id")) {
				continue;
			}
			flag = true;
			sb.append(OrmMapping.getColumnNameByPropertyName(key)).append(", ");
			sb1.append("?, ");
		}
		if (flag) {
			sb.delete(sb.length() - 2, sb.length() - 1);
			sb1.delete(sb1.length() - 2, sb1.length() - 1);
		}
		sb.append(") values (").append(sb1).append(")");
		// One compiled statement is reused, rebound for each element before executeInsert.
		SQLiteStatement stmt = db.compileStatement(sb.toString());
		for (OrmDBObject obj : arr) {
			OrmMapping.bindObjectToStmt(obj, stmt);
			try {
				// Each object gets its own new row id; a failing row is printed and the loop moves
				// on to the next.
				obj.setId(stmt.executeInsert());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stmt.close();
		return result;
	}
	
	/** 更新一个object */
	public long update(SQLiteDatabase db, OrmDBObject object) {
		long result = -1;
		checkTable(db, object.getClass());
		if (!(object instanceof OrmTableVersion)) {
			checkUpdate(context, db, object.getClass());
		}
		final String tableName = OrmMapping.tableName(object.getClass());
		Map<String, OrmMapping.OrmType> columns = OrmMapping.fields(object.getClass());
		StringBuilder sb = new StringBuilder();
		sb.append("update ").append(tableName).append(" set ");
		boolean flag = false;
		for (String key : columns.keySet()) {
			if (TextUtils.isEmpty(key) || key.equals("_id")) {
				continue;
			}
			flag = true;
			sb.append(OrmMapping.getColumnNameByPropertyName(key)).append("=?, ");
		}
		if (flag) {
			sb.delete(sb.length() - 2, sb.length() - 1);
		}
		// The row is matched by the object's current id, written into the SQL text rather than
		// bound.
		sb.append(" where _id=").append(object.getId());
		SQLiteStatement stmt = db.compileStatement(sb.toString());
		OrmMapping.bindObjectToStmt(object, stmt);
		try {
			// 更新语句没有新插入的行, executeInsert会返回连接上次插入的行id; 对象保持自己的id
			result = stmt.executeUpdateDelete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stmt.close();
		return result;
	}
	//删除列表
	public <T extends OrmDBObject> long delete(SQLiteDatabase db, List<T> arr) {
		long result = -1;
		if (arr == null || arr.size() <= 0) {
			return result;
		}
		OrmDBObject ob = arr.get(0);
		//判空
		if (ob == null) {
			return result;
		}
		//检查数据表
		checkTable(db, ob.getClass());
		if (!(ob instanceof OrmTableVersion)) {
			checkUpdate(context, db, ob.getClass());
		}
		final String tableName = OrmMapping.tableName(ob.getClass());
		//创建删除语句
		StringBuilder sb = new StringBuilder();
		// Example: ids 3, 5 and 9 give delete from T where _id in (3,5,9); deleteCharAt removes
		// the trailing comma.
		sb.append("delete from ").append(tableName).append(" where _id in (");
		for (OrmDBObject obj : arr) {
			sb.append(obj.getId()).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		SQLiteStatement stmt = db.compileStatement(sb.append(")").toString());
		try {
			result = stmt.executeUpdateDelete();
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		stmt.close();
		return result;
	}
	//删除对象
	public long delete(SQLiteDatabase db, OrmDBObject object) {
		long result = -1;
		checkTable(db, object.getClass());
		if (!(object instanceof OrmTableVersion)) {
			checkUpdate(context, db, object.getClass());
		}
		final String tableName = OrmMapping.tableName(object.getClass());
		//创建删除语句
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(tableName).append(" where _id=").append(object.getId());
		SQLiteStatement stmt = db.compileStatement(sb.toString());
		try {
			result = stmt.executeUpdateDelete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stmt.close();
		return result;
	}
	//删除表
	public boolean drop(SQLiteDatabase db, Class<? extends OrmDBObject> cClass) {
		// The version table is never dropped here, so the stored versions survive.
		if (cClass == OrmTableVersion.class) {
			return false;
		}
		boolean result = false;
		final String tableName = OrmMapping.tableName(cClass);
		String sql = "drop table if exists " + tableName;
		try {
			db.execSQL(sql);
			// Forgetting the table in both caches makes the next access recreate it and rerun the
			// upgrade check.
			if (tableMap.containsKey(db.getPath())) {
				tableMap.get(db.getPath()).remove(tableName);
			}
			if (checkedUpdateMap.containsKey(db.getPath())) {
				checkedUpdateMap.get(db.getPath()).remove(tableName);
			}
			result = true;
		} catch (SQLException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	public long count(SQLiteDatabase db, Class<? extends OrmDBObject> cClass) {
		checkTable(db, cClass);
		// Only ensures the table exists; no upgrade check runs before counting.
		return SqliteUtil.getTableRowCount(db, OrmMapping.tableName(cClass));
	}
	
	public <T extends OrmDBObject> List<T> execQuery(SQLiteDatabase db, Class<T> cClass, String stmt) {
		List<T> result = null;
		checkTable(db, cClass);
		if (cClass != OrmTableVersion.class) {
			checkUpdate(context, db, cClass);
		}
		// The caller's SQL runs as given with no bound arguments; the result is null only if the
		// cursor is null, otherwise a list that may be empty.
		Cursor cursor = db.rawQuery(stmt, null);
		if (cursor != null) {
			result = new ArrayList<T>(2 + cursor.getCount());
			while (cursor.moveToNext()) {
				// Rows for which no instance can be created are skipped.
				T cc = ClassHelper.newEmptyInstance(cClass);
				if (cc != null) {
					OrmMapping.cursorToObject(cursor, cc);
					result.add(cc);
				}
			}
			cursor.close();
		}
		return result;
	}
	//删除
	public <T extends OrmDBObject> long delete(SQLiteDatabase db, Class<T> cClass, String sql) {
		long result = -1;
		checkTable(db, cClass);
		if (cClass != OrmTableVersion.class) {
			checkUpdate(context, db, cClass);
		}
		// Runs caller-supplied SQL and returns the rows changed, or -1 if execution throws.
		SQLiteStatement stmt = db.compileStatement(sql);
		try {
			result = stmt.executeUpdateDelete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stmt.close();
		return result;
	}

	public List<OrmDBObject> execQuery(SQLiteDatabase db, Class<? extends OrmDBObject> cClass, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		checkTable(db, cClass);
		if (cClass != OrmTableVersion.class) {
			checkUpdate(context, db, cClass);
		}
		List<OrmDBObject> result = null;
		// distinct is true, so duplicate rows collapse; the other arguments pass straight to
		// SQLiteDatabase.query.
		Cursor cursor = db.query(true, OrmMapping.tableName(cClass), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		if (cursor != null) {
			result = new ArrayList<OrmDBObject>(cursor.getCount() + 2);
			while (cursor.moveToNext()) {
				OrmDBObject cc = OrmFactory.newOrmObjectInstance(cClass);
				if (cc != null) {
					OrmMapping.cursorToObject(cursor, cc);
					result.add(cc);
				}
			}
			cursor.close();
		}
		return result;
	}

}
