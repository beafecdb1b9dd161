package cn.garrilix.motu.mv;

import com.baidu.next.tieba.ActivityConfig.LocalVideoCompressActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.tieba.localvideo.compress.LocalVideoCompressActivity;

/**
 * Registers the screens of the video recorder's side (the recorder itself is opened with a plain
 * intent) when StaticClassPreloader loads it.
 */
public class MotuVideoStatic {
    static {
        BaseApplication.getInst().RegisterIntent(LocalVideoCompressActivityConfig.class, LocalVideoCompressActivity.class);
    }
}
