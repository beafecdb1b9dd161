/*
 * Holds one comment as a mutable bean whose getters and setters only store and return values. The
 * one derived value is getDanMuContent, which joins content with obj_user_name; comment_id has a
 * getter but no setter in this class.
 */
package com.baidu.next.tieba.data.feed;

import android.text.TextUtils;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.user.UserData;

/**
 * 评论数据. comment_id, user_id, content, create_time (seconds) and obj_user_id (the user answered)
 * come from the server; the names and the avatar are filled in from the users map of the page.
 */
public class CommentData extends OrmObject {

    private String comment_id;
    private String user_id;
    private String content;
    /**
     * Seconds kept as text; this class does no conversion.
     */
    private String create_time;
    private String obj_user_id;
    /**
     * When non-empty, getDanMuContent treats the comment as an answer and puts this name in its
     * prefix.
     */
    private String obj_user_name;
    private String user_avatar;
    /**
     * Read back through getNikeName; setNickName writes it.
     */
    private String nickName;
    private String userName;
    private UserData userData;

    public String getComment_id() {
        return comment_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getObj_user_id() {
        return obj_user_id;
    }

    public void setObj_user_id(String obj_user_id) {
        this.obj_user_id = obj_user_id;
    }

    public String getObj_user_name() {
        return obj_user_name;
    }

    public void setObj_user_name(String obj_user_name) {
        this.obj_user_name = obj_user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getNikeName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * The bullet-comment text: an answer to another user carries the same "回复@name: " prefix as
     * ReplyTextUitls.createReplyPrefix.
     */
    public String getDanMuContent() {
        // A null content counts as empty text, so the content part never reads "null".
        String text = content == null ? "" : content;
        // Example: content "hi" with obj_user_name "abc" gives "回复@abc: hi"; a null or empty name
        // returns "hi" alone.
        if (!TextUtils.isEmpty(obj_user_name)) {
            return "回复@" + obj_user_name + ": " + text;
        }
        return text;
    }
}
