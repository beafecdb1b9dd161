/*
 * Loads topic lists for PersonTopicView: either the topics a user created or the topics they
 * follow. Each method forwards user, name and paging to its own NtClientApi call. Both route JSON
 * to handleResponse and errors to showError.
 */
package com.ralnevio.v4.request;

import org.json.JSONObject;

import com.baidu.next.tieba.person.view.PersonTopicView;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;

public class PersonUserRequest {
    private PersonTopicView listener;

    public PersonUserRequest(PersonTopicView listener) {
        this.listener = listener;
    }

    public void loadUserTopics(String user, String name, int page, int pageSize) {
        // Fetches the user's own topics. loadFollowTopics also reports to handleResponse, so the listener
        // cannot tell the two results apart.
        NtClientApi.getInstance().getUserTopics(user, name, page, pageSize, new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.handleResponse(data);
            }
            @Override
            public void onError(int code, String message) {
                // Errors from both topic loads share showError and carry only the code and
                // message.
                listener.showError(code, message);
            }
        });
    }

    /**
     * Identical in argument order and routing to loadUserTopics; only the API call differs,
     * getFollowTopics instead of getUserTopics.
     */
    public void loadFollowTopics(String user, String name, int page, int pageSize) {
        // Fetches followed topics.
        NtClientApi.getInstance().getFollowTopics(user, name, page, pageSize, new HttpTask.Callback() {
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
