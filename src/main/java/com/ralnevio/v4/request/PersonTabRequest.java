/*
 * Loads either the fan list or the follow list for one PersonListView. The two methods take
 * identical arguments and differ only in the NtClientApi call they make. Both send success to
 * handleResponse and errors to showError.
 */
package com.ralnevio.v4.request;

import org.json.JSONObject;

import com.baidu.next.tieba.person.view.PersonListView;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;

public class PersonTabRequest {
    private PersonListView listener;

    public PersonTabRequest(PersonListView listener) {
        this.listener = listener;
    }

    public void loadFans(String user, String name, int page, int pageSize) {
        // Fetches fans. Both this method and loadFollows report to handleResponse, so the listener
        // must already know which list it asked for.
        NtClientApi.getInstance().getUserFans(user, name, page, pageSize, new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.handleResponse(data);
            }
            @Override
            public void onError(int code, String message) {
                // Failures from both list types also arrive at the same showError, with only the
                // code and message.
                listener.showError(code, message);
            }
        });
    }

    /**
     * Mirrors loadFans argument for argument; only the endpoint is getUserFollows instead of
     * getUserFans.
     */
    public void loadFollows(String user, String name, int page, int pageSize) {
        // Fetches follows.
        NtClientApi.getInstance().getUserFollows(user, name, page, pageSize, new HttpTask.Callback() {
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
