/*
 * Declares publishing a topic with a title, content, tag ids and a source, reported through a
 * Callback.
 */
package com.ralnevio.v4.tagapi;

import java.util.List;

import com.ralnevio.v4.callback.HttpTask.Callback;

// 话题发布接口
public interface TopicPublishApi {
    public void publish(String title, String content, List<String> tag_ids, String from, Callback callback);
}
