/*
 * Shows reply content as HTML inside a WebView and relays taps in the page back to native code.
 * The caller stores the resource data and the reply-page flag with setResources, then calls
 * loadHtml. That method wraps the given body with fixed styles, exposes those two values as script
 * globals, and appends a script whose file name takes its version from a stored setting. The page
 * reports taps by writing JSON to the console. The chrome client passes each console message to
 * handleMessage, which opens an image viewer for "image" messages and calls the listener for "res"
 * messages. setResources must come before loadHtml, because wrapHtml reads the fields at the
 * moment it builds the page.
 */
package com.baidu.next.tieba.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.BigImageActivityConfig;
import com.baidu.next.tieba.config.ReplyViewPrefs;
import com.baidu.next.tieba.data.image.ImageData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResWebView extends WebView {

    /**
     * Holds the resource data given to setResources, which is embedded as window.resources; the
     * page markup itself arrives as loadHtml's argument.
     */
    private String html;
    private boolean isReplyPage;

    private ResWebViewListener listener;

    public ResWebView(Context context) {
        super(context);
        init();
    }

    public ResWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setResWebViewListener(ResWebViewListener listener) {
        this.listener = listener;
    }

    private void init() {
        WebSettings webSettings = getSettings();
        // JavaScript must be on, because the page's behaviour comes from the appended script, and
        // that script is also what writes the console messages handled below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setWebChromeClient(new ConsoleChromeClient());
        setWebViewClient(new ReplyWebVewClient());

        // Consuming ACTION_MOVE keeps drag moves from reaching the WebView, so the page never
        // scrolls itself. Down and up still pass through, which keeps taps working.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 在获取到资源高度的时候
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Logs the content height on each size change; nothing else reacts to the new size.
        Log.e("ResWebView", "WebView height" + getContentHeight());
    }

    public void loadHtml(String html) {
        Log.e("ResWebView", "html source->" + html);
        // Loaded with no base URL as UTF-8 text/html, so the only outside resource is the script
        // named inside the wrapper.
        super.loadDataWithBaseURL(null, wrapHtml(html), "text/html", "UTF-8", null);
    }

    /**
     * Builds a complete document that resets margins and padding and defines the text, image and
     * resource-card classes. It places the caller's markup in a full-width container, then sets
     * window.resources and window.isReplyPage before adding the external script. If setResources
     * was never called, the null data is appended as the word null, so the page sees
     * window.resources = null.
     */
    private String wrapHtml(String html) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>\n")
                .append("<head>\n")
                .append("<meta name=\"viewport\" content=\"user-scalable=no;\" />\n")
                .append("<style>\n")
                .append("html, body, div, p, ul, li, ol, dl, dt, dd, pre, code, table, tr, td, form, fieldset, legend, button, input, textarea, h1, h2, h3, h4, h5, h6, hr, blockquote{\n" +
                        "  margin:0px;\n" +
                        "  padding:0px;\n" +
                        "}\n" +
                        "body{\n" +
                        "  font-family: \"Helvetica Neue\",Helvetica,Arial,sans-serif;\n" +
                        "  color:#404040;\n" +
                        "}\n" +
                        ".text,.res{\n" +
                        "  margin-left:15px;\n" +
                        "  margin-right:15px;\n" +
                        "}\n" +
                        ".text{\n" +
                        "  color:#404040;\n" +
                        "  font-size:17px;\n" +
                        "  line-height:27px;\n" +
                        "}\n" +
                        ".image{\n" +
                        "  max-width:100%;\n" +
                        "  display: block;\n" +
                        "  margin: 15px auto;\n" +
                        "}\n" +
                        ".res-card{\n" +
                        "  display: inline-block;\n" +
                        "  width:100%;\n" +
                        "  height:53px;\n" +
                        "  text-decoration: none;\n" +
                        "  background-color: #f2f2f2;\n" +
                        "  margin:10px 0;\n" +
                        "}\n" +
                        ".res-img-wrap{\n" +
                        "  float:left;width: 53px;height: 53px;margin-right: 10px;\n" +
                        "}\n" +
                        ".res-img{\n" +
                        "  width:53px;height:53px;border: none;\n" +
                        "}\n" +
                        ".res-text-wrap{\n" +
                        "  padding-top: 8px;padding-right: 10px;\n" +
                        "}\n" +
                        ".res-title{\n" +
                        "  color: #333333;font-size:17px;margin-bottom: 4px;\n" +
                        "  overflow: hidden;text-overflow: ellipsis;white-space: nowrap;\n" +
                        "}\n" +
                        ".res-tip{\n" +
                        "  color: #999999;font-size: 10px;\n" +
                        "  overflow: hidden;text-overflow: ellipsis;white-space: nowrap;\n" +
                        "}\n"
                )
                .append("</style>\n")
                .append("</head>\n")
                .append("<body>\n")
                .append("<div id=\"container\" style=\"width:100%\">")
                .append(html)
                .append("<script>")
                .append("window.resources =")
                .append(escapeScriptContent(this.html))
                .append(";\n")
                .append("window.isReplyPage = ")
                .append(this.isReplyPage)
                .append(";")
                .append("        var script = document.createElement('script');\n" +
                        "            \t\tscript.type = 'text/javascript';\n" +
                        "            \t\t\tscript.src = \"https://cdn.example/static/reply_detail_v");

        // The version comes from the stored reply-view setting; a null or empty value falls back
        // to "1". For example, a stored "3" makes the script name end in v3.js.
        String version = ReplyViewPrefs.getReplyView();
        Log.i("ResWebView", "version-->" + version);
        sb.append(TextUtils.isEmpty(version) ? "1" : version)
                .append(".js\";\n")
                .append("document.body.appendChild(script);")
                .append("</script>")
                .append("</div>\n")
                .append("</body>\n")
                .append("</html>");

        return sb.toString();
    }

    /**
     * Turning "</" into "<\/" stops text such as "</script>" inside the data from closing the
     * inline script early, while a JavaScript string still reads "<\/" as "</". For example,
     * "</b>" becomes "<\/b>".
     */
    private static String escapeScriptContent(String data) {
        if (data == null) {
            return null;
        }
        return data.replace("</", "<\\/");
    }


    /**
     * 传递资源data给 web
     */
    public void setResources(String data, boolean isReplyPage) {
        // Only stores the values; they take effect at the next loadHtml call.
        html = data;
        this.isReplyPage = isReplyPage;
    }

    /**
     * 消息处理
     */
    private void handleMessage(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            String type = json.optString("type");
            String path = json.optString("path");
            Log.e("ResWebView", "message->" + msg + "  type-" + type + "  path-" + path);
            if ("image".equals(type)) {
                openImage(path);
            } else if ("res".equals(type)) {
                onResourceClick(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onResourceClick(String id) {
        if (listener != null) {
            listener.onResourceSelected(id);
        }
    }

    /**
     * Builds a one-image list that uses the path as both the original and the display URL,
     * starting at index 0. It is then sent through MessageManager under command 2002001.
     */
    private void openImage(String path) {
        ArrayList<ImageData> data = new ArrayList<>();
        ImageData imageData = new ImageData();
        imageData.setOriginalUrl(path);
        imageData.setUrl(path);
        data.add(imageData);
        BigImageActivityConfig config = new BigImageActivityConfig(getContext(), 0, data);
        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
    }

    public interface ResWebViewListener {
        public void onResourceSelected(String path);
    }

    public class ReplyWebVewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public class ConsoleChromeClient extends WebChromeClient {

        /**
         * Only the ConsoleMessage overload below forwards messages; this three-argument callback
         * does nothing.
         */
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // The default result is returned after handling, so the message still goes through the
            // base client's normal console handling.
            handleMessage(consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    }

}
