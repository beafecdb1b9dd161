package com.baidu.next.tieba.message.business;

import com.baidu.adp.framework.message.CustomResponsedMessage;

import ntim.SendBullet.DataReq;

/**
 * Dispatched under 2004001 when the server took a sent group message: its msg_id and the sid the
 * client gave it.
 */
public class SendMsgResultMessage extends CustomResponsedMessage<DataReq> {

    public SendMsgResultMessage(DataReq data) {
        super(2004001, data);
    }
}
