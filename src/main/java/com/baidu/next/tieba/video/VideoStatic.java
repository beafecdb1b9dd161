package com.baidu.next.tieba.video;

import com.baidu.next.tieba.ActivityConfig.VideoTestActivityConfig;
import com.baidu.next.tieba.ActivityConfig.WriteVideoActivityConfig;
import com.baidu.next.tieba.BaseApplication;

/**
 * Registers the video screens of this package when StaticClassPreloader loads it.
 */
public class VideoStatic {
    static {
        BaseApplication.getInst().RegisterIntent(WriteVideoActivityConfig.class, WriteVideoActivity.class);
        BaseApplication.getInst().RegisterIntent(VideoTestActivityConfig.class, VideoPlayerTestActivity.class);
    }
}
