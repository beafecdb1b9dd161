/*
 * onStart has readTail load the end of the crash log, sends that text in one HttpTask, and stops
 * the service in each of its three outcomes, so nothing keeps it running. Because the file is
 * removed only in onSuccess, a failed send leaves the file for the next start to find.
 */
package com.baidu.next.tieba.crash;

import android.content.Intent;
import android.os.IBinder;

import com.baidu.adp.base.BdBaseService;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.next.tieba.config.TbConfig;
import com.ralnevio.v4.callback.HttpTask;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 上传上次崩溃留下的 fatal_error.log（最多 FATAL_ERROR_FILE_UPLOAD_SIZE KB），成功后删除，完成后停止服务
 */
public class FatalErrorService extends BdBaseService {

    /**
     * Command id handed to HttpTask together with the error-log server address.
     */
    private static final int CMD_LOG_UPLOAD = 1003224;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, never bound.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        final File file = new File(getFilesDir(), TbConfig.FATAL_ERROR_FILE);
        String log = readTail(file);
        if (log == null) {
            stopSelf();
            return;
        }
        HttpTask task = new HttpTask(CMD_LOG_UPLOAD, TbConfig.ERROR_LOG_SERVER);
        task.addStringParam("content", log);
        task.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                file.delete();
                stopSelf();
            }

            @Override
            public void onError(int code, String message) {
                stopSelf();
            }
        });
    }

    private static String readTail(File file) {
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            // Limit in bytes: for a limit of 50 KB this is 51200, and a 60000-byte log gives start
            // 8800, so only the last 51200 bytes are read.
            long max = TbConfig.FATAL_ERROR_FILE_UPLOAD_SIZE * 1024;
            long start = Math.max(0, in.length() - max);
            byte[] bytes = new byte[(int) (in.length() - start)];
            in.seek(start);
            in.readFully(bytes);
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            BdLog.e(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
