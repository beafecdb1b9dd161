package com.baidu.next.tieba.message.http;

import com.baidu.adp.framework.message.Message;

import org.json.JSONObject;

/**
 * A JSON answer kept whole: getJsonResult() is the JSON root (errno, errmsg, data).
 */
public class DefaultJsonHttpResponsedMessage extends JsonHttpResponsedMessage {
    private JSONObject mJsonResult;

    public DefaultJsonHttpResponsedMessage(int cmd) {
        super(cmd);
    }

    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject json) throws Exception {
        mJsonResult = json;
    }

    public JSONObject getJsonResult() {
        return mJsonResult;
    }

    public Message getmOrginalMessage() {
        return getOrginalMessage();
    }
}
