/*
 * Background service that runs one-time startup work on a low-priority thread and then ends the
 * whole process. Only the first start command launches the worker. The worker builds the job list,
 * runs the jobs in order on its own thread, waits six seconds, then stops the service and calls
 * System.exit. The log switch job is always included; the MV effects unpacking is added only when
 * the CPU supports NEON and an SD card is present.
 */
package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.garrilix.lib.CpuInfo;
import cn.garrilix.motu.fileutils.SDCardUtils;
import cn.garrilix.motu.fileutils.ZipUtil;
import cn.garrilix.motu.mv.MvEffectHelper;

import com.ralnevio.v4.throttle.Logger;
import com.ralnevio.v4.media.AssetCopier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostStartupService extends BaseService {
    /**
     * Unit of startup work; execute runs on the worker thread and receives the service as its
     * context.
     */
    public static interface StartupJob {
        public void execute(Context context);
    }

    private Thread mWorkerThread = null;
    private boolean mWorkerStarted = false;

    private List<StartupJob> getJobs() {
        List<StartupJob> jobs = new ArrayList<StartupJob>();
        jobs.add(new LogCloseJob());
        if (CpuInfo.isNeonSupported(this) && SDCardUtils.isSdcardExist()) {
            jobs.add(new MvUnzipJob());
        }
        return jobs;
    }

    // Runs all startup jobs, then stops the service and ends the process.
    private class JobRunnerThread extends Thread {
        @Override
        public void run() {
            List<StartupJob> jobs = getJobs();
            // With no jobs, the service stops and the process exits at once, without the
            // six-second wait.
            if (jobs == null || jobs.size() == 0) {
                stopSelf();
                System.exit(0);
                return;
            }
            for (StartupJob job : jobs) {
                job.execute(PostStartupService.this);
            }
            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            stopSelf();
            System.exit(0);
        }
    }

    private class LogCloseJob implements StartupJob {
        @Override
        public void execute(Context context) {
            // Logs are disabled only when the configured string equals "true", ignoring case; any
            // other value leaves logging as it is.
            boolean CLOSE_ALL_LOGS = getString(com.baidu.next.tieba.R.string.conf_close_all_logs).equalsIgnoreCase("true");
            if (CLOSE_ALL_LOGS) {
                Logger.disableLogs();
            }
        }
    }

    private class MvUnzipJob implements StartupJob {
        @Override
        public void execute(Context context) {
            try {
                // A failure to reset the effects folder is only printed, and the copy and unpack
                // still go ahead.
                MvEffectHelper.reset(MvEffectHelper.getEffectsRoot(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String path = MvEffectHelper.getUnzipDir(getApplicationContext());
            AssetCopier.copyAssets(getApplicationContext(), "mvEffects.zip", path);

            try {
                // The archive copied from assets is unpacked into the same folder and then
                // deleted; if unpacking throws, the delete is skipped and the zip file remains.
                ZipUtil.UnZipFolder(path + "/mvEffects.zip", path);
                new File(path + "/mvEffects.zip").delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops further start commands from launching a second worker; START_NOT_STICKY tells the
        // system not to recreate the service if it is killed.
        if (!mWorkerStarted) {
            mWorkerThread = new JobRunnerThread();
            mWorkerThread.setPriority(Thread.MIN_PRIORITY);
            mWorkerThread.start();
            mWorkerStarted = true;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
