package com.baidu.next.tieba.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.next.tieba.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/**
 * The sync the home screen starts: the server's answer reaches MainActivity's tip listener
 * (2001012), which then asks for the upgrade rule and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class NTSyncServiceTest {
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        StubServer.shared().store().config.remove("upgrade");
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void syncAnswerReachesTheTipListener() throws Exception {
        Map<String, Object> rule = new HashMap<>();
        rule.put("force", "1");
        rule.put("content", "修复了一些问题");
        Map<String, Object> original = new HashMap<>();
        original.put("version_code", 99);
        original.put("version_name", "9.9.0");
        Map<String, Object> upgrade = new HashMap<>();
        upgrade.put("version_code", 99);
        upgrade.put("rule", rule);
        upgrade.put("original", original);
        StubServer.shared().store().config.put("upgrade", upgrade);

        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null
                && !NTSyncService.class.getName().equals(service.getComponent().getClassName())) {
        }
        assertNotNull("the home screen starts the sync", service);
        Robolectric.buildService(NTSyncService.class, service).create().startCommand(0, 1);

        AlertDialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull("the tip listener asked for the upgrade and showed it", dialog);
        assertTrue(dialog.isShowing());
        assertTrue("the rule's text is shown", shows(dialog.getWindow().getDecorView(), "修复了一些问题"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
