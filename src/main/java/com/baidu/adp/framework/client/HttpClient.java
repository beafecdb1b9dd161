/*
 * Sends an HttpMessage as a URL-encoded POST on a worker thread. It builds the response from the
 * task's responsed class through a constructor taking the cmd, records the status code, and on
 * status 200 lets the response decode the body on that same worker thread. The finished response
 * returns through MessageManager on the main thread. A failed connection, a status other than 200
 * or a decode failure marks it with ERROR_NET, while a missing constructor drops the message with
 * only a log line.
 */
package com.baidu.adp.framework.client;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.task.HttpMessageTask;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs HttpMessages for MessageManager: POSTs the params as a form to the task's URL on a worker
 * thread, makes the answer of the task's responsed class, lets it decode the body there, and hands
 * it to the listeners on the main thread.
 */
public class HttpClient {
    /** the error of an answer that did not come (no connection, a status other than 200, a bad body) */
    public static final int ERROR_NET = -1;

    /**
     * Milliseconds, used for both the connect and the read timeout: 30 seconds each.
     */
    private static final int TIMEOUT = 30000;

    public void sendMessage(final HttpMessage message, final HttpMessageTask task) {
        new BdAsyncTask<Void, Void, HttpResponsedMessage>() {
            @Override
            protected HttpResponsedMessage doInBackground(Void... params) {
                return process(message, task);
            }

            @Override
            protected void onPostExecute(HttpResponsedMessage responsedMessage) {
                if (responsedMessage != null) {
                    MessageManager.getInstance().dispatchResponsedMessage(responsedMessage);
                }
            }
        }.execute();
    }

    private HttpResponsedMessage process(HttpMessage message, HttpMessageTask task) {
        HttpResponsedMessage responsedMessage;
        try {
            // The responsed class needs a public constructor taking an int; otherwise
            // getConstructor throws and nothing is dispatched.
            responsedMessage = (HttpResponsedMessage) task.getResponsedClass()
                    .getConstructor(int.class).newInstance(message.getCmd());
        } catch (Exception e) {
            BdLog.e("no responsed class for cmd " + message.getCmd() + ": " + e);
            return null;
        }
        // Set before the network call, so listeners can see the request even on an error response.
        responsedMessage.setOrginalMessage(message);
        byte[] body;
        try {
            body = post(task.getUrl(), message, responsedMessage);
        } catch (Exception e) {
            BdLog.e(e);
            responsedMessage.setError(ERROR_NET);
            return responsedMessage;
        }
        // Any status other than 200 counts as a failure, including other 2xx codes such as 201; a
        // 404, for example, gives ERROR_NET without decoding.
        if (responsedMessage.getStatusCode() != HttpURLConnection.HTTP_OK) {
            responsedMessage.setError(ERROR_NET);
            return responsedMessage;
        }
        try {
            responsedMessage.decodeInBackGround(message.getCmd(), body);
        } catch (Exception e) {
            BdLog.detailException(e);
            // An error code the decoder already set is kept; only an error still at zero becomes
            // ERROR_NET.
            if (responsedMessage.getError() == 0) {
                responsedMessage.setError(ERROR_NET);
            }
        }
        return responsedMessage;
    }

    private byte[] post(String url, HttpMessage message, HttpResponsedMessage responsedMessage) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : message.getParams().entrySet()) {
            // Pairs are joined with '&': params a=1 and b="x y" give a=1&b=x+y.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
            // A null value is sent as an empty value, as in key= with nothing after it.
            if (param.getValue() != null) {
                form.append(URLEncoder.encode(param.getValue().toString(), "UTF-8"));
            }
        }
        // Encoded once so the exact byte length is known for fixed-length streaming.
        byte[] data = form.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Set before the message headers, so a message header of the same name replaces it.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (Map.Entry<String, String> header : message.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Fixed-length mode sends the body as a stream of known length instead of buffering it
            // first.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();

            responsedMessage.setStatusCode(connection.getResponseCode());
            // Statuses of 400 and above are read from the error stream, which may be null; in that
            // case the body stays empty.
            InputStream in = responsedMessage.getStatusCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return body.toByteArray();
        } finally {
            // Disconnected in finally, so the connection is dropped whether reading succeeded or
            // threw.
            connection.disconnect();
        }
    }
}
