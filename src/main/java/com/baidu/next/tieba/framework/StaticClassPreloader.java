/*
 * Forces a fixed list of classes to load by name so that their static initializers run, and
 * returns whether the pass finished.
 */
package com.baidu.next.tieba.framework;

import android.util.Log;

import com.baidu.adp.lib.util.BdLog;

public class StaticClassPreloader {
    /**
     * Loaded in array order, so static initializers run in this sequence; the list holds twenty
     * names, and the trailing comma adds no entry.
     */
    private static String[] classNames = new String[] {
            "com.baidu.next.tieba.ActivityConfig.WebViewActivityConfig",
            "com.baidu.next.tieba.search.SearchStatic",
            "com.baidu.next.tieba.share.ShareStatic",
            "com.baidu.next.tieba.MaintabStatic",
            "com.baidu.next.tieba.im.IMTaskRegisterStatic",
            "com.baidu.next.tieba.config.HomePageDelegateStatic",
            "com.baidu.next.tieba.config.DiscoverPageDelegateStatic",
            "com.baidu.next.tieba.config.IMPageDelegateStatic",
            "com.baidu.next.tieba.person.config.PersonStatic",
            "com.baidu.next.tieba.config.TopicStatic",
            "com.baidu.next.tieba.tag.config.TagStatic",
            "com.baidu.next.tieba.config.IMStatic",
            "com.baidu.next.tieba.logo.LogoStatic",
            "com.baidu.next.tieba.passaccount.framework.AccountLoginHelperStatic",
            "com.baidu.next.tieba.image.config.SelectImageStatic",
            "cn.garrilix.motu.mv.MotuVideoStatic",
            "com.baidu.next.tieba.reply.ReplyStatic",
            "com.baidu.next.tieba.crash.FatalErrorServiceStatic",
            "com.baidu.next.tieba.video.VideoStatic",
            "com.baidu.next.tieba.service.NTSyncServiceStatic",

    };

    public static boolean preloadClasses() {
        boolean result = false;
        try {
            int count = classNames.length;
            if (count > 0) {
                try {
                    for (int i = 0; i < count; i++) {
                        try {
                            // Class.forName with one argument initializes the class, which runs
                            // its static blocks; a missing or failing class is logged, and the
                            // loop moves on to the next name.
                            Class.forName(classNames[i]);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Log.e("tieba", classNames[i] + " load fail");
                        }
                    }
                    // Set once the loop completes, so it is true even when some names failed to
                    // load; false comes only from an empty list or an error escaping the loop.
                    result = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            BdLog.e(e);
        }
        return result;
    }
}
