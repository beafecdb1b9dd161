package com.baidu.next.tieba.crash;

import android.content.Intent;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.config.TbConfig;

import java.io.File;

public class FatalErrorServiceStatic {
    static {
        // Loaded once at start by StaticClassPreloader: a crash log left by the last run is sent.
        if (new File(BaseApplication.getInst().getFilesDir(), TbConfig.FATAL_ERROR_FILE).exists()) {
            BaseApplication.getInst().startService(new Intent(BaseApplication.getInst(), FatalErrorService.class));
        }
    }
}
