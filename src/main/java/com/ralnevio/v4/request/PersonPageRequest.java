/*
 * Fetches one page of likes for PersonFollowFragment via NtClientApi.getLikes. The response JSON
 * goes to handleResponse and a failure's code and message to showError.
 */
package com.ralnevio.v4.request;

import org.json.JSONObject;

import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.person.PersonFollowFragment;

public class PersonPageRequest {
    private PersonFollowFragment listener;

    public PersonPageRequest(PersonFollowFragment listener) {
        this.listener = listener;
    }

    public void loadPage(String user, String name, String tab, int page, int pageSize) {
        // This is the same endpoint and argument order as PersonHistoryRequest.loadHistory; the
        // tab string decides nothing here and is just forwarded.
        NtClientApi.getInstance().getLikes(user, name, tab, page, pageSize, new HttpTask.Callback() {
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
