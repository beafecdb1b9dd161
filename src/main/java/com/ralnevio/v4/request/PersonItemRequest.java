/*
 * Loads one page of a user's replies for PersonReplyListView via NtClientApi.getUserReplies. The
 * callback hands the JSON to handleReplyResponse and errors to onLoadError.
 */
package com.ralnevio.v4.request;

import org.json.JSONObject;

import com.baidu.next.tieba.person.view.PersonReplyListView;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;

public class PersonItemRequest {
    private PersonReplyListView listener;

    public PersonItemRequest(PersonReplyListView listener) {
        this.listener = listener;
    }

    public void loadItems(String user, String name, int page, int pageSize) {
        // page and pageSize pass through untouched, so the caller decides the paging scheme and
        // tracks which page comes next.
        NtClientApi.getInstance().getUserReplies(user, name, page, pageSize, new HttpTask.Callback() {
            @Override public void onSuccess(JSONObject data) {
                listener.handleReplyResponse(data);
            }
            @Override public void onError(int code, String message) {
                listener.onLoadError(code, message);
            }
        });
    }
}
