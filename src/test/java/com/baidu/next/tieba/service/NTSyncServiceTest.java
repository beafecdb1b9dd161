/*
 * Puts an upgrade entry into the store's config, builds MainActivity, then starts NTSyncService
 * and waits for an alert dialog that shows the rule's text. close removes the entry and destroys
 * the activity unless it is already destroyed, so later tests see no upgrade.
 */
package com.baidu.next.tieba.service;

import static com.baidu.next.tieba.TestUtil.findByText;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.baidu.next.tieba.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    /**
     * Stays null if the test fails before building the activity, which close checks before tearing
     * it down.
     */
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
        // This content string is the text the test later expects inside the dialog.
        rule.put("content", "修复了一些问题");
        Map<String, Object> original = new HashMap<>();
        original.put("version_code", 99);
        original.put("version_name", "9.9.0");
        Map<String, Object> upgrade = new HashMap<>();
        upgrade.put("version_code", 99);
        upgrade.put("rule", rule);
        upgrade.put("original", original);
        StubServer.shared().store().config.put("upgrade", upgrade);

        // The activity is built before the service starts so its listener is registered when the
        // sync answer arrives.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(NTSyncService.class).create().startCommand(0, 1);

        // the tip listener asked for the upgrade and showed it
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull("the rule's text is shown", findByText(dialog.getWindow().getDecorView(), "修复了一些问题"));
    }
}
