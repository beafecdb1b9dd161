/*
 * Keeps a single hot-patch record read from shared preferences, downloads the patch file it names,
 * and hands that file to a PatchApplier once its MD5 matches the stored one. init loads the record
 * and creates the applier only when all five stored values are non-empty, so applyPatch and the
 * post-download step do nothing before a successful init. checkUpdate reloads the record and
 * starts a background download only when the local file is missing or its digest differs. Patch
 * files live in a patch directory under the app name, each named by the MD5 of its URL plus
 * ".apatch".
 */
package com.ralnevio.v4.api;

import com.baidu.adp.lib.Disk.DiskFileFactory;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.Md5;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.config.ClientConfig;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PatchManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static PatchManager instance;

    /**
     * Stays null until init finds a complete record; applyPatch returns false while it is null.
     */
    private PatchApplier applier;

    private PatchManager() {
    }

    /**
     * Patch record fields, filled by loadConfig from preferences; each becomes an empty string
     * when its key is absent.
     */
    private String version;
    private String md5;
    private String rsaMd5;
    private String url;
    private String appVersion;

    public static PatchManager getInstance() {
        if (instance == null) {
            instance = new PatchManager();
        }
        return instance;
    }

    /**
     * If any of the five values is empty the method returns before an applier exists, so later
     * apply calls return false; otherwise the applier loads the stored patch version.
     */
    public void init(BaseApplication base) {
        loadConfig();
        if (StringUtils.isNull(version) || StringUtils.isNull(md5) || StringUtils.isNull(rsaMd5) || StringUtils.isNull(url) || StringUtils.isNull(appVersion)) {
            return;
        }
        applier = new PatchApplier(base);
        applier.load(version);
    }

    /**
     * Public so checkUpdate can refresh the record without recreating the applier; each call
     * overwrites all five fields.
     */
    public void loadConfig() {
        version = SharedPrefManager.getInstance().getString("key_patch_version", "");
        md5 = SharedPrefManager.getInstance().getString("key_patch_md5", "");
        rsaMd5 = SharedPrefManager.getInstance().getString("key_patch_rsa_md5", "");
        url = SharedPrefManager.getInstance().getString("key_patch_url", "");
        appVersion = SharedPrefManager.getInstance().getString("key_patch_app_version", "");
    }

    /**
     * Both branches pass the same relative path; only the last checkDir flag differs, set to true
     * when checkSD reports external storage usable.
     */
    private String getPatchDir() {
        DiskFileFactory dff = new DiskFileFactory();
        String patchDir;
        if (dff.checkSD()) {
            patchDir = dff.checkDir((ClientConfig.getAppName() + File.separator + "patch"), true, true);
        } else {
            patchDir = dff.checkDir((ClientConfig.getAppName() + File.separator + "patch"), true, false);
        }
        return patchDir;
    }

    /**
     * The name is the MD5 of the URL's UTF-8 bytes, so one URL maps to one file and a different
     * URL gets a different file; the directory is concatenated with no separator added. Returns an
     * empty string when no directory is available.
     */
    private String getPatchFilePath(String url) {
        String patchDir = getPatchDir();
        String result = "";
        try {
            if (!StringUtils.isNull(patchDir)) {
                result = patchDir + Md5.toMd5(url.getBytes("UTF-8")) + ".apatch";
            }
        } catch (UnsupportedEncodingException e) {
            BdLog.e(e);
        }
        return result;
    }

    public boolean applyCurrentPatch() {
        return applyPatch(url);
    }

    /**
     * Applies only a file whose MD5 equals the stored md5, and returns true once apply has been
     * called on it.
     */
    public boolean applyPatch(String url) {
        if (applier == null || StringUtils.isNull(url)) {
            return false;
        }
        String filePath = getPatchFilePath(url);
        if (isPatchValid(filePath)) {
            applier.apply(filePath);
            return true;
        }
        return false;
    }

    /**
     * Compares against the stored md5, so loadConfig must have run first; a missing file or a
     * digest mismatch gives false.
     */
    private boolean isPatchValid(String filePath) {
        File checkFile = new File(filePath);
        if (checkFile.exists()) {
            String filemd5 = FileUtil.getMd5(checkFile);
            if (md5.equals(filemd5)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The reverse of isPatchValid: true unless the file for this URL exists with the stored MD5.
     */
    private boolean needsDownload(String url) {
        boolean downLoad = true;
        String filePath = getPatchFilePath(url);
        File checkSoFile = new File(filePath);
        if (checkSoFile.exists()) {
            String filemd5 = FileUtil.getMd5(checkSoFile);
            if (checkSoFile.exists() && md5.equals(filemd5)) {
                downLoad = false;
            }
        }
        return downLoad;
    }

    /**
     * Reloads preferences first so a newly stored URL or MD5 is used for both the check and the
     * download.
     */
    public void checkUpdate() {
        loadConfig();
        if (needsDownload(url)) {
            startDownload();
        }
    }

    /**
     * Runs the download on a new thread; if it returns a file and the applier exists, applyPatch
     * rechecks the MD5 before applying. Exceptions are only logged.
     */
    public void startDownload() {
        new Thread() {
            @Override
            public void run() {
                try {
                    File patch = downloadPatch(url);
                    if (patch == null) {
                        return;
                    }
                    if (applier != null) {
                        applyPatch(url);
                    }
                } catch (Exception ex) {
                    BdLog.e(ex);
                }
            }

        }.start();
    }

    // flag to know if we should stop downloading the patch
    private boolean cancelled = false;

    // Download the patch into the patch file; returns null when the download is empty or incomplete
    private File downloadPatch(String urlStr) throws Exception {
        // Reset at the start so an earlier cancel does not stop this download.
        cancelled = false;
        File patchFile = new File(getPatchFilePath(url));
        long downloadedSoFar = 0;
        long totalSize = 0;
        long totalSizeTmp = 0;
        HttpURLConnection c = null;
        RandomAccessFile randomAccessFile = null;
        BufferedInputStream bis = null;
        URL url = new URL(urlStr);
        try {
            c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(5 * 1000);
            // getContentLength gives -1 when the server sends no length; that passes this zero
            // check and also the size check at the end, so the file is returned whatever its
            // length.
            totalSizeTmp = c.getContentLength();
            totalSize = totalSizeTmp;
            if (totalSize == 0) {
                return null;
            }
            if (downloadedSoFar != 0 && downloadedSoFar == totalSize) {
                return patchFile;
            } else {
                // Opening in rw mode and setting the length to downloadedSoFar, which is 0 here,
                // truncates any older file so writing starts from the beginning.
                randomAccessFile = new RandomAccessFile(patchFile, "rw");
                randomAccessFile.setLength(downloadedSoFar);
                randomAccessFile.seek(downloadedSoFar);
                bis = new BufferedInputStream(c.getInputStream());

                // the block to store the temp bytes
                byte[] block = new byte[1024];

                // write the bytes in file
                while (!cancelled) {

                    int currentRead;
                    // Reads up to 1024 bytes per pass; -1 marks the end of the stream.
                    currentRead = bis.read(block);
                    if (currentRead == -1) {
                        break;
                    }

                    randomAccessFile.write(block, 0, currentRead);
                    downloadedSoFar += currentRead;
                }
            }
        } finally {
            // Nested finally blocks keep closing the file and disconnecting even when closing an
            // earlier resource throws.
            try {
                if (bis != null) {
                    bis.close();
                }
            } finally {
                try {
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                } finally {
                    if (c != null) {
                        c.disconnect();
                    }
                }
            }
        }
        // With a known length, for example 5000 bytes advertised but 4096 received, the partial
        // file stays on disk and null is returned.
        if (totalSize > 0 && totalSize != downloadedSoFar) {
            return null;
        }
        return patchFile;
    }

}
