package com.baidu.next.tieba.account;

import android.database.Cursor;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.next.tieba.DatabaseProvider;
import com.google.gson.Gson;

/**
 * 读取帐号表 table_account_data（见 TbDatabaseHelper）。is_active 为 1 的一行是当前帐号，
 * account_info 列存 AccountData 的 JSON。
 */
public class AccountDbHelper {

    /**
     * @return 当前激活的帐号，没有时返回 null
     */
    public static AccountData loadCurrentAccount() {
        AccountData account = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseProvider.getInstance().getDatabaseManager().getOpenedDatabase()
                    .rawQuery("select account_info from table_account_data where is_active=?", new String[]{"1"});
            if (cursor.moveToFirst()) {
                account = new Gson().fromJson(cursor.getString(0), AccountData.class);
            }
        } catch (Exception e) {
            BdLog.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return account;
    }
}
