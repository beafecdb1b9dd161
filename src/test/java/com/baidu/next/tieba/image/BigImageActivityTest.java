/*
 * Opens BigImageActivity the way the app does: a plain Activity sends a BigImageActivityConfig
 * with two local files on the message bus, and the test builds the viewer from the intent that
 * results. It then swipes the pager and checks that the current page and the n/total index label
 * follow. The files are empty temporary files, so the checks cover paging and the label only.
 */
package com.baidu.next.tieba.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.BigImageActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.image.ImageData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The big-image viewer opened from the running app with two pictures, as the image reply screen
 * opens it with its local picture.
 */
@RunWith(RobolectricTestRunner.class)
public class BigImageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void swipePagesFromTheFirstToTheSecondPicture() throws Exception {
        // the caller: any page of the app; the message bus and the registry come from the app
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs main-looper work from creating the caller before the config is sent.
        idle();

        ArrayList<ImageData> images = new ArrayList<ImageData>();
        images.add(picture(folder.newFile("first.jpg").getAbsolutePath()));
        images.add(picture(folder.newFile("second.jpg").getAbsolutePath()));
        MessageManager.getInstance().sendMessage(new CustomMessage<BigImageActivityConfig>(2002001,
                new BigImageActivityConfig(main, 0, images)));
        // Read from the caller's shadow, since the caller is the activity that started it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), started.getComponent().getClassName());
        BigImageActivity viewer = Robolectric.buildActivity(BigImageActivity.class, started).setup().get();
        idle();

        ViewPager pager = (ViewPager) viewer.findViewById(R.id.big_image_pager);
        TextView index = (TextView) viewer.findViewById(R.id.big_image_index);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The label is 1-based: page 0 shows 1/2, and page 1 after the swipe shows 2/2.
        assertEquals("1/2", index.getText().toString());

        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", index.getText().toString());
    }

    private static ImageData picture(String path) {
        ImageData data = new ImageData();
        data.setImagePath(path);
        return data;
    }

    /**
     * A finger drawn from the right edge to the left across the pager.
     */
    private static void swipeLeft(ViewPager pager) {
        // Starts at 90% of the width at mid-height and moves 8% of the width left in each of ten
        // steps, 10 ms apart. For a width of 1000 that is 900 down to 100, with the UP also at 900
        // − 800 = 100.
        float y = pager.getHeight() / 2f;
        float startX = pager.getWidth() * 0.9f;
        long downTime = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, startX, y, 0));
        for (int i = 1; i <= 10; i++) {
            SystemClock.sleep(10);
            pager.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    startX - pager.getWidth() * 0.08f * i, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                startX - pager.getWidth() * 0.8f, y, 0));
        // One second of looper time lets the pager settle on the new page before the current item
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Runs main-looper work for 50 ms of looper time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
