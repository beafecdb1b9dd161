package com.baidu.next.tieba.message.http;

import com.baidu.adp.framework.message.HttpResponsedMessage;

import org.json.JSONObject;

/**
 * An HTTP answer whose body is a JSON object: errno and errmsg at its root give getError() and
 * getErrorString(); subclasses read the rest in decodeLogicInBackGround.
 */
public class JsonHttpResponsedMessage extends HttpResponsedMessage {

    public JsonHttpResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        JSONObject json = new JSONObject(new String(data, "UTF-8"));
        // A missing errno reads as -1, as the subclasses read it.
        setError(json.optInt("errno", -1));
        setErrorString(json.optString("errmsg"));
        decodeLogicInBackGround(cmd, json);
    }

    /**
     * Runs on a worker thread with the JSON root of the body.
     */
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
    }
}
