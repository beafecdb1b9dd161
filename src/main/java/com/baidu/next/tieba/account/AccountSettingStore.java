/*
 * Keeps per-account on/off switches in the SQLite table table_setting_data, one row per account
 * id, with 0 stored for on and 1 for off. Readers and writers look up the current account and
 * query or update its row. Whenever a query throws or an update changes no row, they call
 * ensureTable, which rebuilds an unreadable table and inserts an all-zero row for the account.
 * loadSettings reads the wifi autoplay, homepage bullet and topic bullet switches on a background
 * task and copies them into static BaseApplication flags. The five reply/message switches are
 * saved asynchronously and read synchronously as an int[5].
 */
package com.baidu.next.tieba.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.baidu.adp.base.db.DatabaseManager;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.DatabaseProvider;
import com.baidu.next.tieba.util.BackgroundTask;
import com.baidu.next.tieba.util.TaskExecutor;
import com.baidu.next.tieba.util.UiCallback;

public class AccountSettingStore {
	/**
	 * Falls back to the empty string when StringUtils.isNull reports no current account, so the
	 * user_id bound in each query is a string.
	 */
	private static String getCurrentAccountId() {
		String accountId = BaseApplication.getCurrentAccount();
		return StringUtils.isNull(accountId) ? "" : accountId;
	}

	/**
	 * Returns how many rows the update changed; a 0 tells setSwitch and saveMsgSwitches that the
	 * account has no row yet. The key becomes a column name through ContentValues, so an unknown
	 * key makes update throw.
	 */
	private static int updateSwitchValue(String key, int value) {
		int rowCount = 0;
		String accountId = getCurrentAccountId();
		if (accountId != null) {
			DatabaseManager databaseManager = DatabaseProvider.getInstance().getDatabaseManager();
			ContentValues values = new ContentValues();
			values.put(key, value);
			rowCount = databaseManager.getOpenedDatabase().update("table_setting_data", values,
					"user_id = ?", new String[] { accountId });
		}
		return rowCount;
	}

	/**
	 * The key is concatenated into the SQL as a column name, so it must name an existing column;
	 * otherwise the query throws, which getSwitch answers by calling ensureTable. Returns 0 when
	 * no row matches.
	 */
	private static int querySwitchValue(String key) {
		int result = 0;
		String accountId = getCurrentAccountId();
		if (accountId != null) {
			Cursor cursor = DatabaseProvider
					.getInstance()
					.getDatabaseManager()
					.getOpenedDatabase()
					.rawQuery("select " + key + " from table_setting_data where user_id=?",
							new String[] { accountId });
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		}
		return result;
	}

	// 重新加载设置
	private static void reloadSettings() {
		// loadSettings only queues its own background task, so this task ends at once with null
		// and its UI callback ignores that. The flags change later, when loadSettings' own
		// callback runs.
		TaskExecutor.execute(new BackgroundTask<Boolean>() {
			public Boolean loadInBackground() {
				loadSettings();
				return null;
			}

			@Override
			public Object doInBackground() {
				return loadInBackground();
			}
		}, new UiCallback<Boolean>() {
			public void applyResult(Boolean result) {
			}

			@Override
			public void onReturnDataInUI(Object data) {
				applyResult((Boolean) data);
			}
		});
	}

	/**
	 * 异步加载所有Switch设置，1.wifi下自动播放视频 2.首页子弹效果 3.话题子弹效果
	 */
	public static void loadSettings() {
		TaskExecutor.execute(new BackgroundTask<Boolean[]>() {
			public Boolean[] queryInBackground() {
				Boolean[] booleanSwitchs = new Boolean[3];
				DatabaseManager dbManager = DatabaseProvider.getInstance().getDatabaseManager();
				String accountId = getCurrentAccountId();
				try {
					booleanSwitchs = queryBooleanSettings();
				} catch (Exception e) {
					// A failed query means the table is missing or unreadable: it is rebuilt, the
					// three display switches are set to 0, and all three are reported as on.
					// booleanSwitchs is still the fresh array here because the failed assignment
					// never completed.
					ensureTable(dbManager);
					ContentValues values = new ContentValues();
					values.put("user_id", accountId);
					values.put("switch_wifi_autoplay", 0);
					values.put("switch_homepage_bullet", 0);
					values.put("switch_topic_Bullet", 0);
					dbManager.getOpenedDatabase().update("table_setting_data", values, "user_id = ?",
							new String[] { accountId });
					booleanSwitchs[0] = true;
					booleanSwitchs[1] = true;
					booleanSwitchs[2] = true;
				}
				return booleanSwitchs;
			}

			@Override
			public Object doInBackground() {
				return queryInBackground();
			}
		}, new UiCallback<Boolean[]>() {
			public void applyResult(Boolean[] booleanSwitchs) {
				// Null entries mean no stored value and default to on, the same as a stored 0.
				if (booleanSwitchs == null) {
					BaseApplication.isWifiAutoPlay = true;
					BaseApplication.isHomePageBullet = true;
					BaseApplication.isReplyBullet = true;
				} else {
					BaseApplication.isWifiAutoPlay = booleanSwitchs[0] == null ? true : booleanSwitchs[0].booleanValue();
					BaseApplication.isHomePageBullet = booleanSwitchs[1] == null ? true : booleanSwitchs[1]
							.booleanValue();
					BaseApplication.isReplyBullet = booleanSwitchs[2] == null ? true : booleanSwitchs[2]
							.booleanValue();
				}
			}

			@Override
			public void onReturnDataInUI(Object data) {
				applyResult((Boolean[]) data);
			}
		});
	}

	private static Boolean[] queryBooleanSettings() {
		String accountId = getCurrentAccountId();
		if (accountId == null) {
			return null;
		}
		// 查询表项
		DatabaseManager dbManager = DatabaseProvider.getInstance().getDatabaseManager();
		Cursor cursor = dbManager
				.getOpenedDatabase()
				.rawQuery("select " + " * from " + "table_setting_data" + " where " + "user_id" + "=?",
						new String[] { accountId });
		Boolean[] booleanSwitchs = new Boolean[3];
		if (cursor.moveToNext()) {
			// Reads by position from select *, following the CREATE order in ensureTable: 1 is
			// switch_wifi_autoplay, 7 is switch_homepage_bullet and 8 is switch_topic_Bullet. A
			// stored 1 becomes false, anything else true; with no row, all three stay null.
			booleanSwitchs[0] = cursor.getInt(1) == 1 ? false : true;
			booleanSwitchs[1] = cursor.getInt(7) == 1 ? false : true;
			booleanSwitchs[2] = cursor.getInt(8) == 1 ? false : true;
		}
		cursor.close();
		return booleanSwitchs;
	}

	/**
	 * Returns to the caller at once. The background result is true only when exactly one row
	 * changed and false on an exception, and the UI callback discards it.
	 */
	public static void saveReplySettings(int commentReply, int commendReply, int newReply, int newFans, int replyComment) {
		TaskExecutor.execute(new BackgroundTask<Boolean>() {
			public Boolean saveInBackground() {
				String accountId = getCurrentAccountId();
				if (accountId == null) {
					return false;
				}
				int resultValue;
				try {
					DatabaseManager dbManager = DatabaseProvider.getInstance().getDatabaseManager();
					ContentValues values = new ContentValues();
					values.put("switch_comment_reply", commentReply);
					values.put("switch_commend_reply", commendReply);
					values.put("switch_new_reply", newReply);
					values.put("switch_new_fans", newFans);
					values.put("switch_reply_comment", replyComment);
					resultValue = dbManager.getOpenedDatabase().update("table_setting_data", values, "user_id = ?",
							new String[] { accountId });
				} catch (Exception e) {
					return false;
				}
				if (resultValue == 1) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public Object doInBackground() {
				return saveInBackground();
			}
		}, new UiCallback<Boolean>() {
			public void applyResult(Boolean saveResult) {

			}

			@Override
			public void onReturnDataInUI(Object data) {
				applyResult((Boolean) data);
			}
		});
	}

	/**
	 * The message switches as the profile returns them (msgSetting), stored in the columns that
	 * SettingMessageActivity uploads them from.
	 */
	public static void saveMsgSwitches(int replyMsg, int zanMsg, int topicMsg, int fansMsg, int commentMsg) {
		// As in setSwitch, an account with no row yet gets one, which the update then fills.
		if (updateSwitchValue("switch_comment_reply", commentMsg) == 0) {
			ensureTable(DatabaseProvider.getInstance().getDatabaseManager());
		}
		// The arguments map by column, not by this method's parameter order: commentMsg goes to
		// switch_comment_reply, zanMsg to switch_commend_reply, topicMsg to switch_new_reply,
		// fansMsg to switch_new_fans and replyMsg to switch_reply_comment.
		saveReplySettings(commentMsg, zanMsg, topicMsg, fansMsg, replyMsg);
	}

	public static void setSwitch(String switchKey, boolean value) {
		int setValue;
		// The stored encoding is inverted: true (on) is written as 0 and false (off) as 1, which
		// getSwitch reads back.
		if (value == false) {
			setValue = 1;
		} else {
			setValue = 0;
		}
		String accountId = getCurrentAccountId();
		if (accountId == null || switchKey == null) {
			return;
		}
		DatabaseManager dbManager = DatabaseProvider.getInstance().getDatabaseManager();
		Boolean resultBoolean = false, tBoolean;
		// Nothing here catches: a switchKey that is not a column lets the exception from update
		// reach the caller, unlike in getSwitch.
		tBoolean = updateSwitchValue(switchKey, setValue) > 0 ? true : false;
		resultBoolean = tBoolean;
		// Zero rows updated means this account has no row; ensureTable adds a default row for it,
		// which the update below then sets.
		if (!resultBoolean) {
			// 没有对应的记录，需要插入一条
			ensureTable(dbManager);
			ContentValues values = new ContentValues();
			values.put("user_id", accountId);
			values.put(switchKey, setValue);
			tBoolean = dbManager.getOpenedDatabase().update("table_setting_data", values, "user_id = ?",
					new String[] { accountId }) > 0 ? true : false;
			// The updated row already holds the value, so this write repeats it.
			if (tBoolean) {
				// 更新数据库
				updateSwitchValue(switchKey, setValue);
			}
		}
		// loadSettings mirrors these three keys into BaseApplication flags, so changing one of
		// them schedules a refresh of those flags.
		if ("switch_wifi_autoplay".equals(switchKey) || "switch_homepage_bullet".equals(switchKey)
				|| "switch_topic_Bullet".equals(switchKey)) {
			reloadSettings();
		}
	}

	/**
	 * Runs the query on the calling thread. It returns the switches in column order
	 * (comment_reply, commend_reply, new_reply, new_fans, reply_comment), with 0 meaning on.
	 */
	public static int[] loadReplySettings() {
		String accountId = getCurrentAccountId();
		if (accountId == null) {
			return null;
		}
		int[] replySwitch = new int[5];
		DatabaseManager dbManager = DatabaseProvider.getInstance().getDatabaseManager();
		try {
			replySwitch = queryReplySettings();
		} catch (Exception e) {
			// After a failed query the table is rebuilt and the five columns are reset. The
			// zero-filled array created above is returned, because the assignment from
			// queryReplySettings never happened.
			ensureTable(dbManager);
			ContentValues values = new ContentValues();
			values.put("user_id", accountId);
			values.put("switch_comment_reply", 0);
			values.put("switch_commend_reply", 0);
			values.put("switch_new_reply", 0);
			values.put("switch_new_fans", 0);
			values.put("switch_reply_comment", 0);
			dbManager.getOpenedDatabase().update("table_setting_data", values, "user_id = ?",
					new String[] { accountId });
		}
		return replySwitch;
	}

	private static int[] queryReplySettings() {
		String accountId = getCurrentAccountId();
		if (accountId == null) {
			return null;
		}

		Cursor cursor = DatabaseProvider
				.getInstance()
				.getDatabaseManager()
				.getOpenedDatabase()
				.rawQuery("select " + " * from " + "table_setting_data" + " where " + "user_id" + "=?",
						new String[] { accountId });
		int[] replySwitch = new int[5];
		if (cursor.moveToNext()) {
			// Columns 2 to 6 of select * are the five reply/message switches in CREATE order. The
			// values are returned raw, not turned into booleans, and an account with no row gets
			// zeros.
			replySwitch[0] = cursor.getInt(2);
			replySwitch[1] = cursor.getInt(3);
			replySwitch[2] = cursor.getInt(4);
			replySwitch[3] = cursor.getInt(5);
			replySwitch[4] = cursor.getInt(6);
		}
		cursor.close();
		return replySwitch;
	}

	/**
	 * Returns true for a stored 0, a missing row or a failed query, and false for any other value;
	 * for example, a stored 1 gives false.
	 */
	public static boolean getSwitch(String switchKey) {
		String accountId = getCurrentAccountId();
		if (accountId == null || switchKey == null) {
			return true;
		}
		int switchValue;
		DatabaseManager dbManager = DatabaseProvider.getInstance().getDatabaseManager();
		try {
			switchValue = querySwitchValue(switchKey);
		} catch (Exception e) {
			ensureTable(dbManager);
			switchValue = 0;
		}
		// 数据库存的是是1：为关闭状态
		if (switchValue == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The query names all nine columns, so a missing table or any missing column makes rawQuery
	 * throw and gives false. The cursor is only closed, never stepped.
	 */
	private static boolean isTableReadable(DatabaseManager dbManager) {
		Cursor cursor = null;
		try {
			cursor = dbManager.getOpenedDatabase().rawQuery(
					"select user_id,switch_wifi_autoplay,switch_comment_reply,switch_commend_reply,"
							+ "switch_new_reply,switch_new_fans,switch_reply_comment,switch_homepage_bullet,"
							+ "switch_topic_Bullet from table_setting_data limit 1", null);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 设置表不可读时重建，并在当前用户没有记录时插入一条默认记录
	 */
	public static void ensureTable(DatabaseManager dbManager) {
		String accountId = getCurrentAccountId();
		// resultBoolean starts false, so the block below always runs; it then holds whether the
		// table was readable or was dropped.
		Boolean resultBoolean = false;
		// Only a table that cannot be read is dropped; a readable one keeps every account's rows.
		if (!resultBoolean) {
			// 1.是否能删除表
			resultBoolean = isTableReadable(dbManager)
					|| dbManager.execSQLNoException("DROP TABLE IF EXISTS table_setting_data");
			// Reached only when the table was unreadable and the DROP also reported failure; the
			// database is deleted before the CREATE runs.
			if (!resultBoolean) {// 如果不能删除表，则删除数据库
				dbManager.deleteDatabase();
			}
			// 2.创建表,switch_wifi_autoplay表示wifi下自动播放视频，switch_homepage_bullet表示子弹功能
			dbManager
					.execSQLNoException("CREATE TABLE if not exists table_setting_data"
							+ "(user_id varchar,switch_wifi_autoplay int,switch_comment_reply int,switch_commend_reply int,"
							+ "switch_new_reply int,switch_new_fans int,switch_reply_comment int,switch_homepage_bullet int,"
							+ "switch_topic_Bullet int)");
			// The default row, added only when the current account has none, goes to the current
			// account id, quoted by sqlEscapeString; all eight switches start at 0 (on).
			if (DatabaseUtils.queryNumEntries(dbManager.getOpenedDatabase(), "table_setting_data", "user_id=?",
					new String[] { accountId }) > 0) {
				// If the account already has a row, the method returns here without inserting.
				return;
			}
			dbManager.execSQLNoException("insert into table_setting_data" + "(user_id," + "switch_wifi_autoplay,"
					+ "switch_comment_reply," + "switch_commend_reply," + "switch_new_reply," + "switch_new_fans,"
					+ "switch_reply_comment," + "switch_homepage_bullet," + "switch_topic_Bullet" + ")" + "values("
					+ DatabaseUtils.sqlEscapeString(getCurrentAccountId()) + "," + "0," + "0," + "0," + "0," + "0,"
					+ "0," + "0," + "0" + ")");
		}
	}
}
