/*
 * Decodes the server-push packet for command 701004 with Wire and keeps its data part for
 * GroupPushManager.
 */
package com.baidu.next.tieba.im;

import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.squareup.wire.Wire;

import ntim.NtPushMsg.DataRes;
import ntim.NtPushMsg.NtPushMsgResIdl;

public class IMServerPushResponseMessage extends SocketResponsedMessage
{
    private DataRes pushMessage; //通知消息

    public IMServerPushResponseMessage() {
        super(701004);
    }

    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        NtPushMsgResIdl res = new Wire().parseFrom(data, NtPushMsgResIdl.class);
        // When parsing yields no data, pushMessage stays null, which GroupPushManager treats as
        // nothing to handle.
        if (res != null && res.data != null)
        {
            pushMessage = res.data;
        }
    }


    public DataRes getPushMessage() {
        return pushMessage;
    }
}
