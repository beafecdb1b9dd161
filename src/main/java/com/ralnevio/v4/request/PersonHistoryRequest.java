/*
 * Loads one page of a user's like history for PersonZanFragment. The user, name, tab and paging
 * values go straight to NtClientApi.getLikes, and the callback returns the JSON to handleZanResult
 * or the failure to handleError.
 */
package com.ralnevio.v4.request;

import org.json.JSONObject;

import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.person.PersonZanFragment;

public class PersonHistoryRequest {
    private PersonZanFragment listener;

    public PersonHistoryRequest(PersonZanFragment listener) {
        this.listener = listener;
    }

    public void loadHistory(String user, String name, String tab, int page, int pageSize) {
        // PersonPageRequest calls the same getLikes endpoint with the same argument shape; only
        // the receiving fragment and its handler names differ.
        NtClientApi.getInstance().getLikes(user, name, tab, page, pageSize, new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.handleZanResult(data);
            }
            @Override
            public void onError(int code, String message) {
                listener.handleError(code, message);
            }
        });
    }
}
