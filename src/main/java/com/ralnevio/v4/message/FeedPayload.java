/*
 * Holder of a comment record and text, sent by MessageSender.sendFeedEvent.
 */
package com.ralnevio.v4.message;

import com.baidu.next.tieba.data.feed.CommentData;

public class FeedPayload {

    private String text;
    private CommentData feed;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public CommentData getFeed() {
        return feed;
    }

    public void setFeed(CommentData feed) {
        this.feed = feed;
    }
}
