package com.baidu.next.tieba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.next.tieba.account.AccountData;
import com.baidu.next.tieba.account.AccountDbHelper;

import org.junit.After;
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

    @After
    public void signOut() {
        // The current account is static: tests that run later in this JVM start signed out.
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedAccountIsCurrentAfterRestart() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AccountData account = new AccountData();
        account.mID = "1001";
        account.mAccount = "alice";
        account.mNickName = "Alice";
        account.bduss = "bduss-alice";
        account.mTbs = "tbs-alice";
        AccountDbHelper.saveAccount(account);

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
