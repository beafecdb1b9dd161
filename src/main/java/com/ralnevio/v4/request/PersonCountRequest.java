/*
 * Connects the follow-tag list view to NtClientApi. loadFollowTags passes the user, nick and
 * paging values through unchanged, and its anonymous callback sends the JSON result to
 * handleListResponse or the error code and message to onError.
 */
package com.ralnevio.v4.request;

import org.json.JSONObject;

import com.baidu.next.tieba.person.view.FollowTagView;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;

public class PersonCountRequest {
    /**
     * The view that receives every result, kept for the object's lifetime; both callbacks call it
     * directly, so it must be non-null by the time a response arrives.
     */
    private FollowTagView listener;

    public PersonCountRequest(FollowTagView listener) {
        this.listener = listener;
    }

    public void loadFollowTags(String user, String nick, int page, int pageSize) {
        NtClientApi.getInstance().getFollowTags(user, nick, page, pageSize, new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.handleListResponse(data);
            }
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }
}
