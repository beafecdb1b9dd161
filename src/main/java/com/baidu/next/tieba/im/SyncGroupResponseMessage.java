/*
 * Decodes the response for command 701003 with Wire.
 */
package com.baidu.next.tieba.im;

import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.squareup.wire.Wire;

import ntim.GetGroupMsgList.DataReq;
import ntim.GetGroupMsgList.GetGroupMsgListResIdl;

public class SyncGroupResponseMessage extends SocketResponsedMessage
{
    private DataReq response;

    public SyncGroupResponseMessage() {
        super(701003);
    }

    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        GetGroupMsgListResIdl packet = new Wire().parseFrom(data, GetGroupMsgListResIdl.class);
        // response is kept only when the packet, its data and its error part are all present;
        // otherwise getPushMessage returns null.
        if (packet != null && packet.data != null && packet.error != null)
        {
            response = packet.data;
        }
    }

    public DataReq getPushMessage() {
        return response;
    }
}
