/*
 * Request on command 701003 for a group's messages relative to a message id, encoded as a
 * GetGroupMsgListReqIdl; the getters expose both values.
 */
package com.baidu.next.tieba.im;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.message.websocket.TbSocketMessage;

import ntim.GetGroupMsgList.GetGroupMsgListReqIdl;
import ntim.GetGroupMsgList.ReqData;

public class SyncGroupMessage extends TbSocketMessage
{
    private long groupId;
    private long msgId;

    public SyncGroupMessage(long pGroupId, long pMsgId) {
        super(701003);
        this.groupId = pGroupId;
        this.msgId = pMsgId;
    }

    @Override
    public Object encode() {
        try {
            // Both ids are already numbers, so unlike SendGroupMessage no parsing happens; any
            // encode failure returns null and prints only in debug mode.
            ReqData.Builder builder = new ReqData.Builder();
            builder.group_id = groupId;
            builder.msg_id = msgId;
            GetGroupMsgListReqIdl.Builder request = new GetGroupMsgListReqIdl.Builder();
            request.data = builder.build(false);
            return request.build(false);
        } catch (Exception e) {
            if (BaseApplication.getInst().isDebugMode()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getMsgId() {
        return msgId;
    }
}
