package com.ralnevio.v4.net;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.next.tieba.message.task.TbHttpMessageTask;

/**
 * Makes and registers the HTTP tasks of the app's requests.
 */
public class MessageFactory {

    /**
     * Registers, in place of any task the cmd had, a TbHttpMessageTask for cmd that POSTs to url
     * and answers with responsedClass.
     *
     * @param type unused (0 everywhere)
     * @return the registered task, whose URL the caller may still set
     */
    public static TbHttpMessageTask createMessage(int type, int cmd, String url,
                                                  Class<? extends HttpResponsedMessage> responsedClass,
                                                  boolean isNeedLogin, boolean isNeedTbs,
                                                  boolean isNeedAddCommenParam, boolean isUseCurrentBDUSS) {
        TbHttpMessageTask task = new TbHttpMessageTask(cmd, url);
        task.setResponsedClass(responsedClass);
        task.setIsNeedLogin(isNeedLogin);
        task.setIsNeedTbs(isNeedTbs);
        task.setIsNeedAddCommenParam(isNeedAddCommenParam);
        task.setIsUseCurrentBDUSS(isUseCurrentBDUSS);
        MessageManager.getInstance().registerTask(task);
        return task;
    }
}
