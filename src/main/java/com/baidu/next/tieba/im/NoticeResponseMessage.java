/*
 * Wraps a non-group push payload as a custom response on command 2004002; GroupPushManager creates
 * one for each push whose msg_type is not 0 and dispatches it through MessageManager. The type
 * constants are msg_type values a receiver can compare the payload against.
 */
package com.baidu.next.tieba.im;

import com.baidu.adp.framework.message.CustomResponsedMessage;

import ntim.NtPushMsg.DataRes;

public class NoticeResponseMessage extends CustomResponsedMessage<DataRes> {

    /**
     * 群组推送的type=0代表群消息，其余为通知消息的type
     */
    /** 群组消息 */
    public static final int TYPE_GROUP_MESSGE = 0;
    /** 推帖赞 */
    public static final int TYPE_GROUP_PRAISE = 1;
    /** 推帖踩 */
    public static final int TYPE_GROUP_TRAMPE = 2;
    /** 集团呼粉 */
    public static final int TYPE_GROUP_CALL_FANS = 4;
    /** 回复赞 */
    public static final int TYPE_REPLY_PRAISE = 5;
    /** 话题回复 */
    public static final int TYPE_TOPIC_REPLY = 6;

    /** 新粉丝 */
    public static final int TYPE_NEW_FANS = 7;
    /** 关注话题回复 */
    public static final int TYPE_FOLLOW_TOPIC_REPLY = 8;
    /** 新评论 */
    public static final int TYPE_NEW_COMMENT = 9;
    /** @某人 */
    public static final int TYPE_AT = 10;
    /** 运营消息 */
    public static final int TYPE_OPRATION_MSG = 11;

    public static final int TYPE_GROUP_NEW_TOPIC = 12;
    public static final int TYPE_GROUP_TOPIC_UP = 13;
    public static final int TYPE_GROUP_CANCEL_TOPIC = 14;

    public static final int TYPE_PATCH_UPDATE = 301;

    /**
     * The same reference is also passed to the superclass as its data; getPushMessage returns this
     * field.
     */
    private DataRes responsData;

    public NoticeResponseMessage(DataRes responsData) {
        super(2004002, responsData);
        this.responsData = responsData;
    }

    public DataRes getPushMessage() {
        return responsData;
    }

}
