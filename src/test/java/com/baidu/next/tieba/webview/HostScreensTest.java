/*
 * Starts each activity that only the host opens and checks that it shows its first content. Hello
 * and WebView are built from the intents their configs make; the rest are built from an empty
 * intent. Every start goes through start(), which points the intent at the screen's class, runs
 * the lifecycle through to resumed and drains the main looper before any assertion.
 */
package com.baidu.next.tieba.webview;

import static com.baidu.next.tieba.TestUtil.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.next.tieba.ActivityConfig.WebViewActivityConfig;
import com.baidu.next.tieba.HelloActivity;
import com.baidu.next.tieba.HelloActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.danmu.DanmuTestActivity;
import com.baidu.next.tieba.reply.activity.TestActivity;
import com.baidu.next.tieba.test.HttpTestActivity;
import com.baidu.next.tieba.video.VideoPlayerTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The screens only the host opens (no config of the app reaches them), each started from the
 * intent its config or its own code fills.
 */
@RunWith(RobolectricTestRunner.class)
public class HostScreensTest {

    @Test
    public void eachHostOnlyScreenStarts() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        Intent hello = new HelloActivityConfig(caller, "hello").getIntent();
        HelloActivity helloPage = start(HelloActivity.class, hello);
        assertEquals("hello", ((TextView) helloPage.findViewById(R.id.tv_notice)).getText().toString());

        Intent web = new WebViewActivityConfig(caller, "https://www.example.com/", "页面").getIntent();
        WebViewActivity webPage = start(WebViewActivity.class, web);
        // The URL is read from the WebView shadow, which records loadUrl calls without loading
        // anything.
        assertEquals("https://www.example.com/", shadowOf((CommonWebView) webPage.findViewById(R.id.webview)).getLastLoadedUrl());

        assertShows(HttpTestActivity.class, "点我");
        assertShows(TestActivity.class, "sffafewfasfefasf");
        assertShows(DanmuTestActivity.class, caller.getString(R.string.danmu_show));
        assertShows(VideoPlayerTestActivity.class, caller.getString(R.string.mv_play));
    }

    private static void assertShows(Class<? extends Activity> screen, String text) {
        Activity page = start(screen, new Intent());
        // The screen's simple name in the message shows which of the four checks failed.
        assertNotNull(screen.getSimpleName() + " shows " + text, findByText(page.getWindow().getDecorView(), text));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A config's intent may already name a class; setClass overwrites it, so the screen asked
        // for is the one built.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T page = Robolectric.buildActivity(screen, intent).setup().get();
        // Work posted during creation and resume runs here, so the checks see its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
