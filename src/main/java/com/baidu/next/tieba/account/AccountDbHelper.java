/*
 * Reads and writes the account table through a fresh TbDatabaseHelper on each call and closes it
 * afterwards. Loading returns the first active row's JSON, parsed into an AccountData. Saving
 * deactivates every row and replaces the account's own row with an active one. Deleting removes
 * every active row. Errors are logged and swallowed, so callers see null or nothing rather than an
 * exception.
 */
package com.baidu.next.tieba.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.TbDatabaseHelper;
import com.google.gson.Gson;

/**
 * 读取帐号表 table_account_data（见 TbDatabaseHelper）。is_active 为 1 的一行是当前帐号，
 * account_info 列存 AccountData 的 JSON。
 */
public class AccountDbHelper {

    /**
     * 启动时读一次，用完即关闭数据库。
     *
     * @return 当前激活的帐号，没有时返回 null
     */
    public static AccountData loadCurrentAccount() {
        AccountData account = null;
        // A new helper is opened for every call and closed in finally, so no database handle
        // outlives the method.
        TbDatabaseHelper helper = new TbDatabaseHelper(BaseApplication.getInst().getContext());
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase()
                    .rawQuery("select account_info from table_account_data where is_active=?", new String[]{"1"});
            // Only the first active row is used; with no active row, account stays null.
            if (cursor.moveToFirst()) {
                // Malformed JSON throws inside Gson and is caught below, so the method returns
                // null; it also returns null for a null JSON column.
                account = new Gson().fromJson(cursor.getString(0), AccountData.class);
            }
        } catch (Exception e) {
            BdLog.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        }
        return account;
    }

    /**
     * 登录成功后保存帐号并设为当前帐号，其它帐号不再激活。
     */
    public static void saveAccount(AccountData account) {
        TbDatabaseHelper helper = new TbDatabaseHelper(BaseApplication.getInst().getContext());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues inactive = new ContentValues();
            inactive.put("is_active", 0);
            // Clearing is_active on every row first keeps exactly one active row once the insert
            // succeeds.
            db.update("table_account_data", inactive, null, null);
            // Removing this user's old row before the insert means that saving the same mID twice
            // leaves one row, not two.
            db.delete("table_account_data", "user_id=?", new String[]{account.mID});
            ContentValues row = new ContentValues();
            row.put("user_id", account.mID);
            row.put("user_name", account.mAccount);
            row.put("is_active", 1);
            // The whole object is stored as JSON so that loadCurrentAccount can rebuild every
            // field from the one column.
            row.put("account_info", new Gson().toJson(account));
            db.insert("table_account_data", null, row);
        } catch (Exception e) {
            BdLog.e(e.getMessage());
        } finally {
            helper.close();
        }
    }

    /**
     * 退出登录时删除当前帐号。
     */
    public static void deleteCurrentAccount() {
        TbDatabaseHelper helper = new TbDatabaseHelper(BaseApplication.getInst().getContext());
        try {
            // Deletes every row with is_active 1; inactive rows saved for other accounts stay.
            helper.getWritableDatabase().delete("table_account_data", "is_active=?", new String[]{"1"});
        } catch (Exception e) {
            BdLog.e(e.getMessage());
        } finally {
            helper.close();
        }
    }
}
