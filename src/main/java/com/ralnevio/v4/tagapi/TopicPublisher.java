/*
 * Publishes a topic by passing the title, content, tag ids and source straight to
 * NtClientApi.addTopic. It relays the success JSON or the error code and message to the caller's
 * Callback unchanged.
 */
package com.ralnevio.v4.tagapi;

import java.util.List;

import org.json.JSONObject;

import com.ralnevio.v4.callback.HttpTask.Callback;
import com.ralnevio.v4.api.NtClientApi;

// 话题发布实现
public class TopicPublisher implements TopicPublishApi {
    @Override
    public void publish(String title, String content, List<String> tag_ids, String from, final Callback callback) {
        // Holds no state, so each publish call stands alone.
        NtClientApi.getInstance().addTopic(title, content, tag_ids, from, new Callback() {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onSuccess(json);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
