/*
 * Requests a page of system messages for SystemMessageView via NtClientApi.getSystemMsg. Results
 * go to handleResponse and failures to showError.
 */
package com.ralnevio.v4.request;

import org.json.JSONObject;

import com.baidu.next.tieba.person.view.SystemMessageView;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;

public class PersonStatRequest {
    private SystemMessageView listener;

    public PersonStatRequest(SystemMessageView listener) {
        this.listener = listener;
    }

    public void loadSystemMessages(int page, int pageSize) {
        // Only page and pageSize are sent, with no user id, unlike the other person requests.
        NtClientApi.getInstance().getSystemMsg(page, pageSize, new HttpTask.Callback() {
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
