/*
 * Takes a picture of the app's first screen: the launcher activity is started, given time to fill,
 * and its window drawn into a bitmap written as a PNG.
 */
package com.baidu.next.tieba;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric creates the application from the manifest
 * (TestTbApplication, which starts the server replacement on 127.0.0.1), launches the
 * LAUNCHER activity and saves what its screen shows to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // About two seconds of real time, with the main looper drained after each 100 ms, so
        // results that background work posts are shown before the capture.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; Bitmap.createBitmap throws when either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // With the NATIVE graphics mode the draw renders real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screens/start.png");
        // Creates target/screens when it does not yet exist.
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("start: " + main.getName() + " shown, screen saved to " + out.getAbsolutePath());
    }
}
