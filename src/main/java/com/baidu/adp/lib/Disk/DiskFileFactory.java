/*
 * Resolves a directory under either the external storage root or the app's files directory and can
 * create it on request. It returns the absolute path with a trailing separator; checkSD tells
 * callers which root is usable.
 */
package com.baidu.adp.lib.Disk;

import android.os.Environment;
import android.text.TextUtils;

import com.baidu.adp.base.BdBaseApplication;

import java.io.File;

/**
 * 存储卡和应用私有目录下的目录检查
 */
public class DiskFileFactory {

    /**
     * @return 存储卡是否已挂载可写
     */
    public boolean checkSD() {
        // Only the exact MEDIA_MOUNTED state counts, so a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 检查目录, 需要时创建
     *
     * @param path   相对路径
     * @param create 目录不存在时是否创建
     * @param onSd   true在存储卡根目录下, false在应用的files目录下
     * @return 以分隔符结尾的目录绝对路径; 目录不存在且没有创建成功时返回null
     */
    public String checkDir(String path, boolean create, boolean onSd) {
        File root;
        if (onSd) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = BdBaseApplication.getInst().getContext().getFilesDir();
        }
        // An empty or null path resolves to the root itself.
        File dir = TextUtils.isEmpty(path) ? root : new File(root, path);
        if (!dir.exists()) {
            // mkdirs also creates missing parent directories; if create is false or mkdirs fails,
            // the caller gets null.
            if (!create || !dir.mkdirs()) {
                return null;
            }
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
