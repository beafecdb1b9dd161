package com.baidu.next.tieba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.baidu.next.tieba.account.AccountData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in account lives in table_account_data; a new start of the program makes it current
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRestoreTest {

    @Test
    public void savedAccountIsCurrentAfterRestart() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AccountData account = new AccountData();
        account.mID = "1001";
        account.mAccount = "alice";
        account.mNickName = "Alice";
        account.bduss = "bduss-alice";
        account.mTbs = "tbs-alice";
        ContentValues row = new ContentValues();
        row.put("user_id", account.mID);
        row.put("user_name", account.mAccount);
        row.put("is_active", 1);
        row.put("account_info", new Gson().toJson(account));
        TbDatabaseHelper db = new TbDatabaseHelper(app);
        db.getWritableDatabase().insert("table_account_data", null, row);
        db.close();

        // The process ends: nothing of the account stays in memory. Then the program starts again.
        BaseApplication.setCurrentAccountInUI(null, app);
        assertFalse(BaseApplication.isLogin());
        app.onCreate();

        assertTrue(BaseApplication.isLogin());
        assertEquals("1001", BaseApplication.getCurrentAccount());
        assertEquals("alice", BaseApplication.getCurrentAccountName());
        assertEquals("bduss-alice", BaseApplication.getCurrentBduss());
        assertEquals("Alice", BaseApplication.getCurrentAccountObj().getNickName());
    }
}
