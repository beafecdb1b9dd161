package com.baidu.next.tieba.service;

import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.DatabaseProvider;
import com.baidu.next.tieba.config.TbConfig;
import com.baidu.next.tieba.crash.FatalErrorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import server.StubServer;

/**
 * A crash on a thread of the running app: the app's crash handler records it in table_crash_data
 * and fatal_error.log, and the fatal-error service sends the log to the server on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class FatalErrorServiceTest {

    @Test
    public void crashIsStoredAndUploaded() throws Exception {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("crash-for-the-record");
            }
        });
        worker.start();
        worker.join();

        Cursor cursor = DatabaseProvider.getInstance().getDatabaseManager().getOpenedDatabase()
                .rawQuery("SELECT data FROM table_crash_data", null);
        boolean stored = false;
        while (cursor.moveToNext()) {
            stored |= cursor.getString(0).contains("crash-for-the-record");
        }
        cursor.close();
        assertTrue("the crash is in table_crash_data", stored);
        File log = new File(BaseApplication.getInst().getFilesDir(), TbConfig.FATAL_ERROR_FILE);
        assertTrue(log.exists());

        Robolectric.buildService(FatalErrorService.class, new Intent()).create().startCommand(0, 1);
        // the log reaches the server, then the sent log is removed
        waitFor(() -> {
            synchronized (StubServer.shared().store()) {
                for (Map<String, String> report : StubServer.shared().store().reports) {
                    if ("ntclient/logupload".equals(report.get("path")) && String.valueOf(report.get("content")).contains("crash-for-the-record")) {
                        return true;
                    }
                }
            }
            return false;
        });
        waitFor(() -> !log.exists());
    }
}
