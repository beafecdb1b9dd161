/*
 * Loads a page of replies and comments for PersonCommentFragment through
 * NtClientApi.getReplyAndComments. It passes the user name, nick name, tab and paging values
 * unchanged and reports back through handleResponse or showError.
 */
package com.ralnevio.v4.request;

import org.json.JSONObject;

import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.person.PersonCommentFragment;

public class PostListRequest {
    private PersonCommentFragment listener;

    public PostListRequest(PersonCommentFragment listener) {
        this.listener = listener;
    }

    public void loadList(String userName, String nickName, String tab, int page, int pageSize) {
        // The fixed string "1" is always sent as the sixth argument, the same value
        // PersonRecordRequest passes to this endpoint.
        NtClientApi.getInstance().getReplyAndComments(userName, nickName, tab, page, pageSize, "1", new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.handleResponse(data);
            }
            @Override
            public void onError(int code, String message) {
                listener.showError(code, message);
            }
        });
    }
}
