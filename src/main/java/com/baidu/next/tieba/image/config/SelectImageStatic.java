/*
 * Maps the picker's and the big-image viewer's config classes to their activities in the
 * application's register. The mapping happens once, when this class is first initialised, and not
 * before.
 */
package com.baidu.next.tieba.image.config;

import com.baidu.next.tieba.ActivityConfig.BigImageActivityConfig;
import com.baidu.next.tieba.ActivityConfig.SelectImageActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.image.BigImageActivity;
import com.baidu.next.tieba.image.SelectImageActivity;

/**
 * Registers the picture picker and the big-image viewer when StaticClassPreloader loads it.
 */
public class SelectImageStatic {
    static {
        BaseApplication.getInst().RegisterIntent(SelectImageActivityConfig.class, SelectImageActivity.class);
        BaseApplication.getInst().RegisterIntent(BigImageActivityConfig.class, BigImageActivity.class);
    }
}
