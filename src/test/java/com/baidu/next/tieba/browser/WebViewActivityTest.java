/*
 * Both tests send a WebViewActivityConfig on the message bus from a plain caller activity, take
 * the intent the caller then starts, and build WebViewActivity from it. The first feeds a page
 * head to the registered JavaScript object as the page script would, then taps the share sheet's
 * open entry and expects a view intent for the same address; the second checks that the web view
 * loads the address taken from the stub server's config.
 */
package com.baidu.next.tieba.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.WebViewActivityConfig;
import com.baidu.next.tieba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.StubServer;

/**
 * A page link opened as the app opens it: WebViewActivityConfig sent through the message bus, and
 * its "more" menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void moreMenuOpensThePageInTheBrowser() {
        String url = StubServer.shared().getBaseUrl() + "page";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The config is sent, not started directly, so the test goes through the listener for this
        // message and takes the intent it starts from the caller.
        MessageManager.getInstance().sendMessage(new CustomMessage<WebViewActivityConfig>(2002001,
                new WebViewActivityConfig(caller, url)));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        // the "more" button's page script runs only with JavaScript on
        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // what the page script hands back to the object the screen registered
        ((WebViewActivity.InJavaScriptLocalObj) shadowOf(webView).getJavascriptInterface("local_obj"))
                .getSource("<head><meta name=\"description\" content=\"A page\"></head>");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("the share sheet is shown", sheet);
        LinearLayout extra = (LinearLayout) sheet.findViewById(R.id.share_outside_row);
        View open = null;
        // Searches the extra row for the entry whose text is the open label; if several match, the
        // last one wins.
        for (int i = 0; i < extra.getChildCount(); i++) {
            if (page.getString(R.string.share_dialog_open).equals(((TextView) extra.getChildAt(i)).getText().toString())) {
                open = extra.getChildAt(i);
            }
        }
        assertNotNull(open);
        open.performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        // The open entry hands the page's own address to a view intent for another app.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void configOpensThePageInTheWebScreen() {
        // the invite link the server hands out with the discover page
        Map<String, Object> link = (Map<String, Object>) StubServer.shared().store().config.get("spread_link");
        String url = (String) link.get("url");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        MessageManager.getInstance().sendMessage(new CustomMessage<WebViewActivityConfig>(2002001,
                new WebViewActivityConfig(caller, url, "邀请")));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        // The message made the caller start WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        // After setup and idle, the web view's last load is exactly that address.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
