/*
 * Holder of one UserData, sent by MessageSender.sendUserEvent.
 */
package com.ralnevio.v4.message;

import com.baidu.next.tieba.data.user.UserData;

public class UserPayload {

    private UserData user;

    public UserData getUser() {
        return user;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
