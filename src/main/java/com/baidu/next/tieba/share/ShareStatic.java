/*
 * Registers two CustomMessageTasks with MessageManager in a static initializer. One turns the
 * ShareDialogConfig carried by a message into a shown ShareDialog, and the other does the same for
 * a ReportDialogConfig and a ReportDialog. Callers open either sheet by sending a CustomMessage
 * with the matching command and a config as its data.
 */
package com.baidu.next.tieba.share;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.task.CustomMessageTask;
import com.baidu.next.tieba.ActivityConfig.ReportDialogConfig;
import com.baidu.next.tieba.ActivityConfig.ShareDialogConfig;

/**
 * Registers the share sheet (2007005) and the report sheet (2007006) once, when this class is
 * first initialized.
 */
public class ShareStatic {
    static {
        CustomMessageTask shareTask = new CustomMessageTask(2007005, new CustomMessageTask.CustomRunnable<ShareDialogConfig>() {
            @Override
            public CustomResponsedMessage<?> run(CustomMessage<ShareDialogConfig> msg) {
                // A null message or a message without data shows nothing. Both runnables return
                // null, so the sender never gets a response message.
                if (msg != null && msg.getData() != null) {
                    new ShareDialog(msg.getData()).show();
                }
                return null;
            }
        });
        // Both tasks are given the same SYNCHRONIZED type before registration, because the type
        // has to be set before the task is registered.
        shareTask.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(shareTask);

        CustomMessageTask reportTask = new CustomMessageTask(2007006, new CustomMessageTask.CustomRunnable<ReportDialogConfig>() {
            @Override
            public CustomResponsedMessage<?> run(CustomMessage<ReportDialogConfig> msg) {
                if (msg != null && msg.getData() != null) {
                    new ReportDialog(msg.getData()).show();
                }
                return null;
            }
        });
        reportTask.setType(CustomMessageTask.TASK_TYPE.SYNCHRONIZED);
        MessageManager.getInstance().registerTask(reportTask);
    }
}
