/*
 * Sends person-home requests through the NtClientApi singleton and routes each reply to one
 * PersonHomeView. There are four calls: load home, load profile, follow and unfollow. Each call
 * builds its own anonymous callback, so there is no shared state between calls and they can be
 * made in any order. Successful results go to a handler for each operation, but the two profile
 * loads share onProfileLoaded.
 */
package com.ralnevio.v4.request;

import org.json.JSONObject;

import com.baidu.next.tieba.person.view.PersonHomeView;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;

public class PersonFeedRequest {

    private PersonHomeView listener;

    public PersonFeedRequest(PersonHomeView listener) {
        this.listener = listener;
    }

    public void loadUserHome(String user, String name) {
        // Loads a user's home by id and name. loadUserProfile reports to the same onProfileLoaded
        // handler.
        NtClientApi.getInstance().getUserHome(user, name, new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.onProfileLoaded(data);
            }
            @Override
            public void onError(int code, String message) {
                // All four methods send failures to onRequestFailed with only the code and
                // message, so the view cannot tell from the failure which operation produced it.
                listener.onRequestFailed(code, message);
            }
        });
    }

    public void loadUserProfile() {
        // Takes no user argument, unlike loadUserHome.
        NtClientApi.getInstance().getUserProfile(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.onProfileLoaded(data);
            }

            @Override
            public void onError(int code, String message) {
                listener.onRequestFailed(code, message);
            }
        });
    }

    public void followUser(String user) {
        // The literal FROM_PERSONAL_FEED is always sent as the follow source. Success goes to
        // onFollowResult, which is separate from the onUnfollowResult path of unfollowUser.
        NtClientApi.getInstance().followUser(user, "FROM_PERSONAL_FEED", new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.onFollowResult(data);
            }

            @Override
            public void onError(int code, String message) {
                listener.onRequestFailed(code, message);
            }
        });
    }

    public void unfollowUser(String user) {
        // Unlike followUser, no source tag is passed, only the user id.
        NtClientApi.getInstance().unfollowUser(user, new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.onUnfollowResult(data);
            }
            @Override
            public void onError(int code, String message) {
                listener.onRequestFailed(code, message);
            }
        });
    }
}
