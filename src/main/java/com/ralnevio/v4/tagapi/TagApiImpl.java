/*
 * Implements the tag operations by forwarding each call to the NtClientApi singleton. Each call
 * relays the client's onSuccess JSON or onError code and message unchanged to the caller's
 * Callback. No state is kept, so calls are independent and can be made in any order.
 */
package com.ralnevio.v4.tagapi;

import org.json.JSONObject;

import com.ralnevio.v4.callback.HttpTask.Callback;
import com.ralnevio.v4.api.NtClientApi;

// 标签相关接口实现
public class TagApiImpl implements TagApi {

    // 关注标签
    @Override
    public void follow(String tag_id, String from, final Callback callback) {
        // The wrapper adds no handling of its own; results and error codes reach the caller
        // exactly as the client delivers them.
        NtClientApi.getInstance().followTag(tag_id, from, new Callback() {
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

    // 取关标签
    @Override
    public void unfollow(String tag_id, final Callback callback) {
        // Unfollow sends no source value, unlike follow and loadTagPage.
        NtClientApi.getInstance().unfollowTag(tag_id, new Callback() {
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

    @Override
    public void loadTagPage(String tag_id, String from, final Callback callback) {
        // Only fetches the tag page JSON; parsing data, tag_info and the topic lists is left to
        // the caller.
        NtClientApi.getInstance().getTagPage(tag_id, from, new Callback() {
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
