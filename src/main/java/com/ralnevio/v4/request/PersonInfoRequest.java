/*
 * Submits profile edits for EditProfileView through NtClientApi.setUserInfo. Failures are reported
 * to the view's onError with the server's code and message.
 */
package com.ralnevio.v4.request;

import org.json.JSONObject;

import com.baidu.next.tieba.person.view.EditProfileView;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;

public class PersonInfoRequest {
    private EditProfileView listener;

    public PersonInfoRequest(EditProfileView listener) {
        this.listener = listener;
    }

    /**
     * All five strings, nicknameChanged included, are forwarded unchanged in this order. Nothing
     * is checked here, so any null or empty value reaches setUserInfo as it is.
     */
    public void saveUserInfo(String nickname, String gender, String intro, String avatar, String nicknameChanged) {
        // Success goes to handleSaveResponse.
        NtClientApi.getInstance().setUserInfo(nickname, gender, intro, avatar, nicknameChanged, new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.handleSaveResponse(data);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }
}
