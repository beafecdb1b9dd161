package com.ralnevio.v4.data;

/**
 * One row of the "comments to me" tab: the same shape as the "replies to me" ReplyItem (the
 * commenter's user_id, content, time, topic), with the commenter filled in from the users map.
 */
public class CommentItem extends ReplyItem {
}
