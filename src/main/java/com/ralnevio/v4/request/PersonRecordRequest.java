/*
 * Loads a page of replies and comments for PersonReplyFragment through
 * NtClientApi.getReplyAndComments. The callback forwards the JSON to handleReplyResult and errors
 * to handleError.
 */
package com.ralnevio.v4.request;

import org.json.JSONObject;

import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.person.PersonReplyFragment;

public class PersonRecordRequest {
    private PersonReplyFragment listener;

    public PersonRecordRequest(PersonReplyFragment listener) {
        this.listener = listener;
    }

    public void loadRecords(String user, String name, String tab, int page, int pageSize) {
        // The sixth argument is always the fixed string "1". PostListRequest.loadList makes the
        // identical call, differing only in the fragment it reports to.
        NtClientApi.getInstance().getReplyAndComments(user, name, tab, page, pageSize, "1", new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.handleReplyResult(data);
            }
            @Override
            public void onError(int code, String message) {
                listener.handleError(code, message);
            }
        });
    }
}
