/*
 * Decodes the acknowledgement for command 701005 into an error part and a data part, both stored
 * as parsed and either possibly null; GroupSendManager checks the error number before the data.
 */
package com.baidu.next.tieba.im;

import com.baidu.adp.framework.message.SocketResponsedMessage;
import com.squareup.wire.Wire;

import ntim.SendBullet.DataReq;
import ntim.SendBullet.SendBulletResIdl;

public class SendGroupResponseMessage extends SocketResponsedMessage
{
    private ntim.Error errInfo;  //错误码
    private DataReq data;        //返回数据

    public SendGroupResponseMessage() {
        super(701005);
    }

    @Override
    public void decodeInBackGround(int cmd, byte[] data) throws Exception {
        SendBulletResIdl response = new Wire().parseFrom(data, SendBulletResIdl.class);
        errInfo = response.error;
        this.data = response.data;
    }

    public DataReq getData() {
        return data;
    }

    public ntim.Error getErrInfo() {
        return errInfo;
    }
}
