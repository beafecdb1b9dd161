package com.baidu.next.tieba.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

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
        Map<String, String> sent = null;
        for (int i = 0; i < 500 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            synchronized (StubServer.shared().store()) {
                for (Map<String, String> report : StubServer.shared().store().reports) {
                    if ("ntclient/logupload".equals(report.get("path")) && String.valueOf(report.get("content")).contains("crash-for-the-record")) {
                        sent = report;
                    }
                }
            }
        }
        assertTrue("the log reached the server", sent != null);
        for (int i = 0; i < 100 && log.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("a sent log is removed", log.exists());
    }
}
