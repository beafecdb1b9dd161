/*
 * Registers the socket tasks for the push (701004), sync (701003) and send (701005) commands from
 * a static initializer, so they exist as soon as this class is initialized. Each task maps its
 * command to the response class that decodes it, turns compression off and takes its parallel
 * setting from TaskConfig.
 */
package com.baidu.next.tieba.im;

import com.baidu.adp.framework.MessageManager;
import com.baidu.next.tieba.config.TaskConfig;
import com.baidu.next.tieba.message.task.SocketTask;

public class IMTaskRegisterStatic
{
    static {
        //注册tcp长链协议的服务器push消息通知类
        registerPushTask();
        registerSyncTask();
        registerSendTask();
    }

    private static SocketTask registerSendTask()
    {
        SocketTask imSendTask = new SocketTask(701005);
        // The response class set here is what listeners later cast to; GroupSendManager casts
        // 701005 responses to SendGroupResponseMessage.
        imSendTask.setResponsedClass(SendGroupResponseMessage.class);
        imSendTask.setNeedCompress(false);
        imSendTask.setParallel(TaskConfig.getParallel());
        MessageManager.getInstance().registerTask(imSendTask);
        return imSendTask;
    }

    public static SocketTask registerPushTask()
    {
        SocketTask imPushTask = new SocketTask(701004);
        imPushTask.setResponsedClass(IMServerPushResponseMessage.class);
        imPushTask.setNeedCompress(false);
        imPushTask.setParallel(TaskConfig.getParallel());
        MessageManager.getInstance().registerTask(imPushTask);
        return imPushTask;
    }

    public static SocketTask registerSyncTask()
    {
        SocketTask imSyncTask = new SocketTask(701003);
        imSyncTask.setResponsedClass(SyncGroupResponseMessage.class);
        imSyncTask.setNeedCompress(false);
        imSyncTask.setParallel(TaskConfig.getParallel());
        MessageManager.getInstance().registerTask(imSyncTask);
        return imSyncTask;
    }

}
