package com.ralnevio.v4.data;

import com.baidu.next.tieba.data.user.UserData;

/**
 * A user as the person pages' responses carry it (the users map, followers): the UserData fields,
 * plus the two badge kinds that user_type encodes.
 */
public class PersonUserData extends UserData {

    public static final int USER_TYPE_BIG_V = 1;
    public static final int USER_TYPE_TALENT = 2;

    public boolean isBigV() {
        return getUser_type() == USER_TYPE_BIG_V;
    }

    public boolean isTalent() {
        return getUser_type() == USER_TYPE_TALENT;
    }
}
