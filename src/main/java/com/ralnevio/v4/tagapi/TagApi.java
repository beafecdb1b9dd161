/*
 * Declares the tag operations (follow, unfollow and loading a tag page), each reporting its result
 * through a Callback.
 */
package com.ralnevio.v4.tagapi;

import com.ralnevio.v4.callback.HttpTask.Callback;

// 标签相关接口
public interface TagApi {
    public void follow(String tag_id, String from, Callback Callback);

    public void unfollow(String tag_id, Callback Callback);

    public void loadTagPage(String tag_id, String from, Callback Callback);
}
