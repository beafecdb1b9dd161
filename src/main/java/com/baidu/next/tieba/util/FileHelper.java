package com.baidu.next.tieba.util;

import android.os.Environment;

public class FileHelper {

    /**
     * The external storage root; the app keeps its files under rootPath/<app name>/.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
}
