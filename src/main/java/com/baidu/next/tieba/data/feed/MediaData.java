package com.baidu.next.tieba.data.feed;

/**
 * The media of a reply as the person pages' ReplyItem declares it; the same shape as ReplyMedia.
 */
public class MediaData extends ReplyMedia {
}
