/*
 * Maps two activity config classes to the activities they open, by registering each pair with the
 * application instance in a static initializer that runs once, when the class is first loaded.
 */
package com.baidu.next.tieba.tag.config;

import com.baidu.next.tieba.ActivityConfig.NewTopicActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TagDetailActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.tag.activity.NewTopicActivity;
import com.baidu.next.tieba.tag.activity.TagTopicActivity;

public class TagStatic
{

    static{
        BaseApplication.getInst().RegisterIntent(TagDetailActivityConfig.class, TagTopicActivity.class);

        BaseApplication.getInst().RegisterIntent(NewTopicActivityConfig.class, NewTopicActivity.class);
    }
}
