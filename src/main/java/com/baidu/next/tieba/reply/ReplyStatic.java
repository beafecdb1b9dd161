/*
 * Registers five config-class-to-activity mappings with BaseApplication and one HTTP task for
 * CmdConfigHttp.SEND_REPORT, once, when ReplyStatic is first initialized. These registrations
 * exist only after some code has caused the class to load.
 */
package com.baidu.next.tieba.reply;

import com.baidu.next.tieba.ActivityConfig.AddReplyImageActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ChatRoomResourceActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ReplyDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ReplyEditorActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ZanListActivityConfig;
import com.baidu.adp.framework.MessageManager;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.config.ClientConfig;
import com.baidu.next.tieba.config.CmdConfigHttp;
import com.baidu.next.tieba.message.http.JsonHttpResponsedMessage;
import com.baidu.next.tieba.message.task.TbHttpMessageTask;
import com.baidu.next.tieba.reply.activity.ChatRoomResourceActivity;
import com.baidu.next.tieba.reply.activity.ReplyDetailActivity;
import com.baidu.next.tieba.reply.activity.ReplyEditorActivity;
import com.baidu.next.tieba.reply.activity.ZanListActivity;
import com.baidu.next.tieba.reply.image.AddReplyImageActivity;

public class ReplyStatic
{
    static
    {
        BaseApplication.getInst().RegisterIntent(ReplyEditorActivityConfig.class, ReplyEditorActivity.class);
        BaseApplication.getInst().RegisterIntent(ReplyDetailActivityConfig.class, ReplyDetailActivity.class);
        BaseApplication.getInst().RegisterIntent(AddReplyImageActivityConfig.class, AddReplyImageActivity.class);
        BaseApplication.getInst().RegisterIntent(ZanListActivityConfig.class, ZanListActivity.class);
        BaseApplication.getInst().RegisterIntent(ChatRoomResourceActivityConfig.class, ChatRoomResourceActivity.class);

        // ReplyDetailActivity sends the report as a bare HttpMessage, so its task is registered here.
        String sendReport = ClientConfig.serverAddress + "ntclient/reply/submit/report";
        // The URL is built once from ClientConfig.serverAddress at class initialization, so a
        // later change to serverAddress does not reach this task.
        TbHttpMessageTask sendReportTask = new TbHttpMessageTask(CmdConfigHttp.SEND_REPORT, sendReport);
        sendReportTask.setResponsedClass(JsonHttpResponsedMessage.class);
        MessageManager.getInstance().registerTask(sendReportTask);
    }
}
