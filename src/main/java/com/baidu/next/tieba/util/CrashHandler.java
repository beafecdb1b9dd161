/*
 * Handles an uncaught exception in two independent recording steps and then passes it on. The
 * first step appends a timestamp, the thread name and the stack trace to a file in the app's files
 * directory. The second inserts the trace with the current account name into table_crash_data.
 * Each step catches its own failures, so neither stops the other or the final hand-off to the
 * handler captured at construction.
 */
package com.baidu.next.tieba.util;

import android.util.Log;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.DatabaseProvider;
import com.baidu.next.tieba.config.TbConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把崩溃堆栈追加到应用目录下的 fatal_error.log，并记入 table_crash_data，再交给原来的默认处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        // Captured when constructed, so the object must be built before it is installed as the
        // default; built afterwards, it would capture itself and call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        PrintWriter writer = null;
        try {
            File file = new File(BaseApplication.getInst().getFilesDir(), TbConfig.FATAL_ERROR_FILE);
            // The true flag opens the file for appending, keeping earlier crashes in the log.
            writer = new PrintWriter(new FileWriter(file, true));
            writer.println(System.currentTimeMillis() + " " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Throwable t) {
            Log.e("tieba", "crash log write failed", t);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        try {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            DatabaseProvider.getInstance().getDatabaseManager().getOpenedDatabase().execSQL(
                    "INSERT INTO table_crash_data(type,account,data) VALUES(?,?,?)",
                    new Object[]{0, BaseApplication.getCurrentAccountName(), trace.toString()});
        } catch (Throwable t) {
            Log.e("tieba", "crash record failed", t);
        }
        // Handing on to the earlier handler lets the platform finish its usual crash handling;
        // without one, the trace is only printed.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }
}
