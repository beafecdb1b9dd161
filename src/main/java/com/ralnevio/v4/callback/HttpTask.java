/*
 * Wraps one HTTP request in the app's message framework: each instance registers a listener for
 * its task id, sets up the request URL for that id, and builds an HttpMessage that callers fill
 * with headers and parameters before send. The Callback travels as the message's extra, and the
 * listener pulls it back out of the original message to report success with the parsed JSON, or an
 * error code and text. After a response the listener aborts the response message and unregisters
 * itself on the main thread.
 */
package com.ralnevio.v4.callback;

import com.baidu.next.tieba.R;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.config.ClientConfig;
import com.baidu.next.tieba.message.http.DefaultJsonHttpResponsedMessage;
import com.baidu.next.tieba.message.task.TbHttpMessageTask;
import com.baidu.next.tieba.util.UtilHelper;
import com.ralnevio.v4.net.MessageFactory;

import org.json.JSONObject;

public class HttpTask {
    private HttpMessage message;
    /**
     * Id shared by the request task, the listener and the HttpMessage.
     */
    private int taskId;
    private HttpMessageListener listener = null;
    private Handler handler = null;
    /**
     * Generated per instance and set as the tag of both the listener and every message this
     * instance sends.
     */
    private BdUniqueId uniqueId = BdUniqueId.gen();

    /**
     * onSuccess gets the JSON result when the code is 0; onError gets the rest, including -1 for a
     * success with no JSON and -800 when login is required but absent.
     */
    public interface Callback {
        public void onSuccess(JSONObject data);

        public void onError(int code, String message);
    }

    /**
     * Passes a null host, so buildRequest falls back to the configured server address and url is
     * used as the path appended to it.
     */
    public HttpTask(int taskId, String url) {
        this(taskId, url, null);
    }

    /**
     * handler is assigned last but is only used once a response arrives, which needs a send call
     * after construction.
     */
    public HttpTask(int taskId, String func, String host) {
        this.taskId = taskId;
        registerListener();
        buildRequest(func, host);
        message = new HttpMessage(taskId);
        handler = new Handler(BaseApplication.getInst().getMainLooper());
    }

    /**
     * The listener runs handleResponse, aborts the response message, then posts its own
     * unregistration to the main looper instead of unregistering directly inside onResponse.
     */
    private void registerListener() {
        listener = new HttpMessageListener(taskId) {
            @Override
            public void onMessage(ResponsedMessage message) {
                this.onResponse((HttpResponsedMessage) message);
            }

            public void onResponse(HttpResponsedMessage responseMsg) {
                if (responseMsg != null) {
                    handleResponse(responseMsg);
                    MessageManager.getInstance().abortResponsedMessage(responseMsg);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageManager.getInstance().unRegisterListener(listener);
                        }
                    });
                }
            }
        };
        listener.setTag(uniqueId);
        listener.setPriority(-1);
        listener.setSelfListener(true);
        MessageManager.getInstance().registerListener(listener);
    }

    /**
     * Responses that are not DefaultJsonHttpResponsedMessage, or requests sent with no callback,
     * are dropped silently. A nonzero framework error is passed on unchanged; error 0 with a null
     * JSON result becomes code -1, so the caller gets onError instead of onSuccess(null).
     */
    private void handleResponse(HttpResponsedMessage responseMsg) {
        if (responseMsg instanceof DefaultJsonHttpResponsedMessage) {
            DefaultJsonHttpResponsedMessage jsonMsg = (DefaultJsonHttpResponsedMessage) responseMsg;
            Callback callback = (Callback) jsonMsg.getmOrginalMessage().getExtra();
            if (callback != null) {
                if (responseMsg.getError() != 0) {
                    dispatchCallback(callback, responseMsg.getError(), responseMsg.getErrorString(), null);
                } else {
                    JSONObject data = jsonMsg.getJsonResult();
                    Log.i("kcc", "data->" + data);
                    if (data != null) {
                        dispatchCallback(callback, responseMsg.getError(), responseMsg.getErrorString(), data);
                    } else {
                        dispatchCallback(callback, -1, responseMsg.getErrorString(), null);
                    }
                }
            }
        }
    }

    /**
     * Catches and logs anything the callback throws, so a failing callback does not propagate out
     * of the listener.
     */
    private void dispatchCallback(final Callback callback, final int code, final String msg, final JSONObject data) {
        try {
            invokeCallback(callback, code, msg, data);
        } catch (Exception e) {
            Log.e("tieba", "net call back error", e);
        }
    }

    /**
     * An empty error text is replaced by the neterror string resource before onError is called.
     */
    private void invokeCallback(Callback callback, int code, String msg, JSONObject data) {
        if (code == 0) {
            callback.onSuccess(data);
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = BaseApplication.getInst().getString(R.string.neterror);
            }
            callback.onError(code, msg);
        }
    }


    static {
        // Runs once when the class loads and registers a custom task for message id 2007004 whose
        // runnable reads the listener from the message and returns null, so it produces no
        // response message.
        CustomMessageTask customReceiveMessageTask = new CustomMessageTask(
                2007004,
                new CustomMessageTask.CustomRunnable<HttpMessageListener>() {
                    @Override
                    public CustomResponsedMessage<?> run(CustomMessage<HttpMessageListener> customMessage) {
                        HttpMessageListener httpMsg = customMessage.getData();
                        return null;
                    }
                }
        );
        MessageManager.getInstance().registerTask(customReceiveMessageTask);
    }


    /**
     * Builds baseUrl + func with no separator added, for example base "B/" and func "p" give
     * "B/p". The task created here names DefaultJsonHttpResponsedMessage as its response class,
     * which is the type handleResponse checks for.
     */
    private void buildRequest(String func, String host) {
        String baseUrl;
        if (TextUtils.isEmpty(host)) {
            baseUrl = ClientConfig.serverAddress;
        } else {
            baseUrl = host;
        }

        String url = baseUrl + func;

        MessageFactory.createMessage(
                0,
                taskId, func,
                DefaultJsonHttpResponsedMessage.class,
                false, true, true, true).setUrl(url);
    }

    /**
     * Sends with needLogin false, so the null activity is never used.
     */
    public void send(final Callback callback) {
        send(null, false, callback);
    }

    /**
     * Same as the three-argument send, but starts the login screen from the application context.
     */
    @Deprecated
    public void send(final boolean needLogin, final Callback callback) {
        if (needLogin && !BaseApplication.isLogin()) {
            UtilHelper.skipToLoginActivity(BaseApplication.getInst(), 0, -1, true, 10000);
            if (callback != null) {

                callback.onError(-800, "need login");
            }
            MessageManager.getInstance().unRegisterListener(listener);
            return;
        }

        // The callback rides on the message as its extra; handleResponse reads it back from the
        // response's original message.
        message.setExtra(callback);
        message.setTag(uniqueId);
        MessageManager.getInstance().sendMessage(message);
    }

    /**
     * When login is needed and absent the request is not sent: the login screen opens, the
     * callback gets -800, and this instance's listener is unregistered, so it no longer receives
     * responses.
     */
    public void send(final BaseActivity baseActivity, final boolean needLogin, final Callback callback) {
        if (needLogin && !BaseApplication.isLogin()) {
            UtilHelper.skipToLoginActivity(baseActivity, 0, -1, true, 10000);
            if (callback != null) {
                callback.onError(-800, "need login");
            }
            MessageManager.getInstance().unRegisterListener(listener);
            return;
        }

        message.setExtra(callback);
        message.setTag(uniqueId);
        MessageManager.getInstance().sendMessage(message);
    }


    /**
     * The flags are set on the task registered for taskId, so they affect every request sent with
     * that id; nothing happens when no such task is found. The cast expects that task to be a
     * TbHttpMessageTask.
     */
    public void setTaskOptions(boolean needLogin, boolean needTbs, boolean needCommenParam, boolean useCurrentBDUSS) {
        TbHttpMessageTask task = (TbHttpMessageTask) MessageManager.getInstance().findTask(taskId);
        if (task != null) {
            task.setIsNeedLogin(needLogin);
            task.setIsNeedTbs(needTbs);
            task.setIsNeedAddCommenParam(needCommenParam);
            task.setIsUseCurrentBDUSS(useCurrentBDUSS);
        }
    }

    /**
     * Header and parameter adders write into this instance's message, so they must be called
     * before send; each returns whatever the underlying HttpMessage call returns.
     */
    public String addHeader(String name, String val) {
        return message.addHeader(name, val);
    }

    public Object addIntParam(String name, int val) {
        return message.addParam(name, val);
    }

    public Object addLongParam(String name, long val) {
        return message.addParam(name, val);
    }

    public String addStringParam(String name, String val) {
        return message.addParam(name, val);
    }

}
