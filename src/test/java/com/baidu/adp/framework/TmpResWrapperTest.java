package com.baidu.adp.framework;

import static org.junit.Assert.assertEquals;
import android.app.Application;
import android.content.res.Resources;
import com.baidu.adp.lib.safe.ResourcesWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class TmpResWrapperTest {
    @Test
    public void wrap() {
        Resources base = RuntimeEnvironment.getApplication().getResources();
        Resources w = new ResourcesWrapper(base);
        assertEquals(base.getString(com.baidu.next.tieba.R.string.app_name), w.getString(com.baidu.next.tieba.R.string.app_name));
        assertEquals(base.getDisplayMetrics().widthPixels, w.getDisplayMetrics().widthPixels);
        System.out.println("DIMEN " + base.getDimensionPixelSize(android.R.dimen.app_icon_size) + " " + w.getDimensionPixelSize(android.R.dimen.app_icon_size));
    }
}
