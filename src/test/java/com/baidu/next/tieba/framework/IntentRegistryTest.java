package com.baidu.next.tieba.framework;

import static org.junit.Assert.assertEquals;

import com.baidu.next.tieba.ActivityConfig.WebViewActivityConfig;
import com.baidu.next.tieba.config.TopicStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first registration of a config wins: TopicStatic's later registration of the second web screen
 * is refused, and the screen WebViewActivityConfig registered for itself stays.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentRegistryTest {
    @Test
    public void firstRegistrationWins() throws Exception {
        Class.forName(TopicStatic.class.getName());
        assertEquals(com.baidu.next.tieba.browser.WebViewActivity.class,
                IntentRegistry.getInstance().findTarget(WebViewActivityConfig.class));

    }
}
