/*
 * Carries one user record from a search result and converts it into a
 * UserSearchItemView.UserModel. The conversion picks which fields reach the model: the user URL
 * depends on the user type, the gender code maps to Sex, and a missing fan count becomes zero.
 */
package com.ralnevio.v4.searchdata;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.widget.search.UserSearchItemView;

public class UserData2 extends OrmObject
{

    private String user_id;

    private String user_name;

    private String user_url;

    private String user_avatar;

    /**
     * 性别0：女 1：男
     */
    private int user_gender = -1;

    private String user_nickname;

    private String user_intro;

    private int user_type;

    private String user_mark;

    /**
     * Boxed, so a missing value stays null instead of 0; toModel handles the null.
     */
    private Long user_fans;

    public String getUser_id()
    {
        return user_id;
    }

    public String getUser_name()
    {
        return user_name;
    }

    public String getUser_nickname()
    {
        return user_nickname;
    }

    public int getUser_type()
    {
        return user_type;
    }

    public int getUser_gender()
    {
        return user_gender;
    }

    public String getUser_intro()
    {
        return user_intro;
    }

    public String getUser_mark()
    {
        return user_mark;
    }

    public UserSearchItemView.UserModel toModel(String keyword)
    {
        String userUrl = null;
        UserSearchItemView.Sex userSex = UserSearchItemView.Sex.UnKnown;
        // The URL is only passed on when user_type is nonzero; type 0 gives the model a null URL.
        if (user_type != 0)
        {
            userUrl = user_url;
        }
        // Any code other than 0 or 1, including the default -1 or a value such as 2, leaves the
        // sex as UnKnown.
        switch (user_gender)
        {
            case 0:
                userSex = UserSearchItemView.Sex.Female;
                break;
            case 1:
                userSex = UserSearchItemView.Sex.Male;
                break;
            default:
                break;
        }
        // A null fan count becomes 0, so the model always receives a primitive count.
        long fans = user_fans != null ? user_fans.longValue() : 0;
        return new UserSearchItemView.UserModel(user_id, user_name, userUrl, user_avatar, userSex,
                user_nickname, keyword, user_intro, fans);
    }
}
