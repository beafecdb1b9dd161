package com.baidu.next.tieba.websocketBase;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.client.socket.link.BdSocketLinkService;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.config.TaskConfig;
import com.baidu.next.tieba.config.TbConfig;
import com.baidu.next.tieba.message.business.im.ResponseOnlineMessage;
import com.baidu.next.tieba.message.task.SocketTask;

/**
 * Sets the long link up at start: its address, the task of its 701001 online answer, the
 * account's cookie for its handshake, and SocketManager as MessageManager's socket client; then
 * opens it.
 */
public class WebSocketManager {

    /**
     * The IM server: the "tb.im.server" setting, by default the websocket of the HTTP server's
     * host.
     */
    public static String getServerAddress() {
        return System.getProperty("tb.im.server", TbConfig.SERVER_ADDRESS.replaceFirst("^http", "ws"));
    }

    public static void init() {
        SocketTask onlineTask = new SocketTask(701001);
        onlineTask.setResponsedClass(ResponseOnlineMessage.class);
        onlineTask.setNeedCompress(false);
        onlineTask.setParallel(TaskConfig.getParallel());
        MessageManager.getInstance().registerTask(onlineTask);
        MessageManager.getInstance().setSocketClient(SocketManager.getInstance());
        MessageManager.getInstance().registerListener(accountListener);

        BdSocketLinkService.init(getServerAddress(), SocketManager.getInstance());
        BdSocketLinkService.setReconnStrategy(BaseApplication.getInst().getSocketReconnStratgy());
        setCookie();
        BdSocketLinkService.startService(false, "init");
    }

    private static void setCookie() {
        BdSocketLinkService.setHeader("Cookie", "BDUSS=" + BaseApplication.getCurrentBduss() + ";");
    }

    /**
     * The account changed (2001204): the link's next handshake, which follows at once, carries
     * the new account's cookie.
     */
    private static final CustomMessageListener accountListener = new CustomMessageListener(2001204) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            setCookie();
        }
    };
}
