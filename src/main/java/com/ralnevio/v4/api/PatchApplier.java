/*
 * Keeps patch files in the app's private files/apatch directory together with a "version" file.
 * load must run first: it creates the directory and, when the given version differs from the
 * stored one, empties the directory and records the new version. apply then copies a patch file
 * into that directory under its own file name, skipping names already present.
 */
package com.ralnevio.v4.api;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.next.tieba.BaseApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 补丁的本地存放：apply 把校验过的 .apatch 文件收进应用私有目录 apatch/，load 在补丁版本
 * 变化时清掉旧版本收进来的补丁。（替换方法实现的运行时不在这里，收进来的补丁只被保存。）
 */
public class PatchApplier {
    private static final String PATCH_DIR = "apatch";
    private static final String VERSION_FILE = "version";
    private final File patchDir;

    public PatchApplier(BaseApplication app) {
        patchDir = new File(app.getFilesDir(), PATCH_DIR);
    }

    /**
     * 补丁版本与上次不同时，删除上次的补丁并记下新版本
     */
    public void load(String patchVersion) {
        // apply does not create the directory, so an apply before load cannot open its target.
        if (!patchDir.exists()) {
            patchDir.mkdirs();
        }
        File versionFile = new File(patchDir, VERSION_FILE);
        // patchVersion must not be null, as equals is called on it; a missing or unreadable
        // version file reads as null, so the directory is cleared then too.
        if (!patchVersion.equals(readText(versionFile))) {
            // The version file sits in the same directory, so it is deleted with the patches and
            // rewritten just below.
            File[] files = patchDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            writeText(versionFile, patchVersion);
        }
    }

    /**
     * 收进一个补丁文件，同名的已收进时不再复制
     */
    public void apply(String patchFilePath) {
        File source = new File(patchFilePath);
        File target = new File(patchDir, source.getName());
        // A file of the same name is not recopied, even if its contents differ, until load clears
        // the directory on a version change.
        if (target.exists()) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            BdLog.e(e.getMessage());
            // The partly written target is removed so a later apply copies again instead of
            // finding a truncated file and skipping it.
            target.delete();
        } finally {
            close(in);
            close(out);
        }
    }

    private static String readText(File file) {
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is read with one read call into a buffer of its length; Math.max
            // turns a -1 from read into an empty string.
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            return new String(data, 0, Math.max(read, 0), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void writeText(File file, String text) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            BdLog.e(e.getMessage());
        } finally {
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
