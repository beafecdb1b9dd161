/*
 * Exercises the message bus: listener order and abort, self-listeners that hear only answers with
 * their own tag, and an HTTP round trip through HttpTask. A JDK HttpServer is started on a free
 * loopback port before each test and stopped after. Its echo handler decodes the posted form and
 * answers with either a success body holding the name and os or an error body. send builds an
 * HttpTask to the echo path, waits for either callback and returns what it heard, which the two
 * HTTP tests check. Each test unregisters the listeners it registered, since the bus is reached
 * through a shared instance.
 */
package com.baidu.adp.framework;

import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.ralnevio.v4.callback.HttpTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
    /**
     * Created fresh for every test and stopped in stopServer.
     */
    private HttpServer server;
    /**
     * Base URL with the chosen port and a trailing slash; send hands it to HttpTask together with
     * the path.
     */
    private String serverAddress;

    @Before
    public void startServer() throws Exception {
        // Bound to loopback on port 0 so the system picks a free port; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // echoes the posted "name" and "os" back under data; the name "nobody" gets an error answer
        server.createContext("/ntclient/test/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                Map<String, String> form = new HashMap<String, String>();
                // Parses the url-encoded body by hand: each pair is split at its first equals sign
                // and the value decoded, so name=a&os=x gives {name=a, os=x}; a pair with no
                // equals sign or an empty name (eq <= 0) is skipped.
                for (String pair : read(exchange.getRequestBody()).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                String name = form.get("name");
                // Only a POST whose name is not nobody gets errno 0; any other method, or the name
                // nobody, gets errno 210009. A missing name or os is written as the text null.
                String json = "POST".equals(exchange.getRequestMethod()) && !"nobody".equals(name)
                        ? "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"hello\":\"" + name
                                + "\",\"os\":\"" + form.get("os") + "\"}}"
                        : "{\"errno\":210009,\"errmsg\":\"no such user\"}";
                byte[] body = json.getBytes("UTF-8");
                // The length is the UTF-8 byte count, not the character count, so a Chinese name
                // still gets the right header.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                // Closing the response body ends the exchange.
                out.close();
            }
        });
        server.start();
        serverAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // Delay 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Reads to end of stream in 1024-byte pieces and decodes all bytes as UTF-8 at once, so a
     * character split across two reads still decodes whole.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    @Test
    public void listenersRunByPriorityUntilOneAborts() {
        final int cmd = 2907001;
        final List<String> calls = new ArrayList<String>();
        CustomMessageListener last = new CustomMessageListener(cmd) {
            @Override
            public void onMessage(CustomResponsedMessage<?> responsedMessage) {
                calls.add("last");
            }
        };
        // The priorities are 100, -1 and 2, and calls come as first, middle, last: the lowest
        // number runs first.
        last.setPriority(100);
        CustomMessageListener first = new CustomMessageListener(cmd) {
            @Override
            public void onMessage(ResponsedMessage<?> responsedMessage) {
                calls.add("first");
                // a listener may leave while it is being called
                MessageManager.getInstance().unRegisterListener(this);
            }
        };
        first.setPriority(-1);
        CustomMessageListener middle = new CustomMessageListener(cmd) {
            @Override
            public void onMessage(CustomResponsedMessage<?> responsedMessage) {
                calls.add("middle");
                // Aborts only when the data is TRUE, so the first dispatch reaches all three and
                // the second stops after middle.
                if (Boolean.TRUE.equals(responsedMessage.getData())) {
                    MessageManager.getInstance().abortResponsedMessage(responsedMessage);
                }
            }
        };
        middle.setPriority(2);
        // Registered in an order unlike their priorities, so the order recorded comes from
        // priority alone.
        MessageManager.getInstance().registerListener(last);
        MessageManager.getInstance().registerListener(first);
        MessageManager.getInstance().registerListener(middle);

        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<Boolean>(cmd, false));
        // first ran and left, middle did not abort, and last ran.
        assertEquals("[first, middle, last]", calls.toString());

        calls.clear();
        // first is gone now; middle aborts, so last never hears this message.
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<Boolean>(cmd, true));
        assertEquals("[middle]", calls.toString());

        // first removed itself during the first dispatch, so only these two are left to
        // unregister.
        MessageManager.getInstance().unRegisterListener(middle);
        MessageManager.getInstance().unRegisterListener(last);
    }

    @Test
    public void selfListenerHearsOnlyAnswersToItsTag() {
        final int cmd = 2907002;
        // The task answers each message with its data prefixed by re:; the SYNCHRONIZED type set
        // on it below lets the lists be checked right after sendMessage without waiting.
        MessageManager.getInstance().registerTask(new CustomMessageTask(cmd, new CustomMessageTask.CustomRunnable<String>() {
            @Override
            public CustomResponsedMessage<?> run(CustomMessage<String> customMessage) {
                return new CustomResponsedMessage<String>(cmd, "re: " + customMessage.getData());
            }
        }));
        ((CustomMessageTask) MessageManager.getInstance().findTask(cmd)).setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        BdUniqueId page = BdUniqueId.gen();
        final List<Object> selfHeard = new ArrayList<Object>();
        final List<Object> allHeard = new ArrayList<Object>();
        CustomMessageListener self = new CustomMessageListener(cmd) {
            @Override
            public void onMessage(CustomResponsedMessage<?> responsedMessage) {
                selfHeard.add(responsedMessage.getData());
            }
        };
        // With the page tag and setSelfListener, this listener must hear only the answer to the
        // message sent with that same tag.
        self.setTag(page);
        self.setSelfListener(true);
        CustomMessageListener all = new CustomMessageListener(cmd) {
            @Override
            public void onMessage(CustomResponsedMessage<?> responsedMessage) {
                allHeard.add(responsedMessage.getData());
            }
        };
        MessageManager.getInstance().registerListener(self);
        MessageManager.getInstance().registerListener(all);

        // Sent with a new tag, so only the listener without tag filtering hears its answer.
        CustomMessage<String> other = new CustomMessage<String>(cmd, "other page");
        other.setTag(BdUniqueId.gen());
        MessageManager.getInstance().sendMessage(other);
        CustomMessage<String> mine = new CustomMessage<String>(cmd, "this page");
        mine.setTag(page);
        MessageManager.getInstance().sendMessage(mine);

        assertEquals("[re: this page]", selfHeard.toString());
        // The unfiltered listener hears both answers, in send order.
        assertEquals("[re: other page, re: this page]", allHeard.toString());
        MessageManager.getInstance().unRegisterListener(self);
        MessageManager.getInstance().unRegisterListener(all);
    }

    /** Sends name through the app's HttpTask and waits for its callback. */
    private List<Object> send(int cmd, String name) throws Exception {
        final List<Object> heard = new ArrayList<Object>();
        // The path has no leading slash, since the base address already ends with one.
        HttpTask task = new HttpTask(cmd, "ntclient/test/echo", serverAddress);
        task.addStringParam("name", name);
        task.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                heard.add(data);
            }

            @Override
            public void onError(int code, String message) {
                heard.add(code + " " + message);
            }
        });
        // Each callback adds exactly one entry, so a non-empty list means one answer arrived.
        waitFor(() -> !heard.isEmpty());
        return heard;
    }

    @Test
    public void httpAnswerIsDecodedAndReachesTheListener() throws Exception {
        // A Chinese name checks that UTF-8 survives the form encoding and the JSON answer.
        Object answer = send(1009001, "小明").get(0);
        assertTrue(String.valueOf(answer), answer instanceof JSONObject);
        assertEquals(0, ((JSONObject) answer).getInt("errno"));
        assertEquals("小明", ((JSONObject) answer).getJSONObject("data").getString("hello"));
        // the app's MessageRule, added at start, put the common params in
        assertEquals("Android_Phone", ((JSONObject) answer).getJSONObject("data").getString("os"));
    }

    @Test
    public void errnoReachesTheListenerAsAnError() throws Exception {
        // A nonzero errno reaches onError; the callback joins code and errmsg with a space.
        assertEquals("[210009 no such user]", send(1009002, "nobody").toString());
    }
}
