/*
 * Request on command 701005 that encodes one group chat message as a SendBulletReqIdl.
 */
package com.baidu.next.tieba.im;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.message.websocket.TbSocketMessage;

import ntim.SendBullet.ReqData;
import ntim.SendBullet.SendBulletReqIdl;

public class SendGroupMessage extends TbSocketMessage
{
    private String groupId; //群号
    private String content; //消息内容
    private long sid; //客户端自生成消息id

    public SendGroupMessage(String pGroupId, String pContent, long pSid) {
        super(701005);
        groupId = pGroupId;
        content = pContent;
        sid = pSid;
    }

    @Override
    public Object encode() {
        try {
            ReqData.Builder builder = new ReqData.Builder();
            // The group id is held as a string and parsed here, so "12345" becomes 12345; a null
            // or non-numeric id makes encode return null, printing the stack trace only in debug
            // mode.
            builder.group_id = Long.parseLong(groupId);
            builder.content = content;
            builder.sid = sid;
            SendBulletReqIdl.Builder request = new SendBulletReqIdl.Builder();
            request.data = builder.build(false);
            return request.build(false);
        } catch (Exception e) {
            if (BaseApplication.getInst().isDebugMode()) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
