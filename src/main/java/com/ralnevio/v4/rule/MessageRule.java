/*
 * Works on each outgoing message of its cmd. Only an HttpMessage going through a TbHttpMessageTask
 * is changed; all others pass through untouched. The task's flags pick which of three independent
 * extras to add. Package info is looked up once and cached in a static field shared by every
 * instance.
 */
package com.ralnevio.v4.rule;

import android.content.pm.PackageInfo;

import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.Message;
import com.baidu.adp.framework.task.MessageTask;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.message.task.TbHttpMessageTask;
import com.baidu.next.tieba.util.DisplayUtil;

/**
 * The app's rule on outgoing requests: to each HttpMessage whose TbHttpMessageTask asks for them it
 * adds the session cookie of the current account (BDUSS), the tbs and the common params. Values the
 * message already has are kept.
 */
public class MessageRule extends com.baidu.adp.framework.rule.MessageRule {
    private static PackageInfo sPackageInfo;

    public MessageRule(int cmd) {
        super(cmd);
    }

    @Override
    public Message process(Message message, MessageTask task) {
        if (!(message instanceof HttpMessage) || !(task instanceof TbHttpMessageTask)) {
            return message;
        }
        HttpMessage httpMessage = (HttpMessage) message;
        TbHttpMessageTask httpTask = (TbHttpMessageTask) task;
        if (httpTask.isUseCurrentBDUSS() || httpTask.isNeedLogin()) {
            String bduss = BaseApplication.getCurrentBduss();
            // A message that already has any Cookie header keeps it whole, with no BDUSS merged
            // in. No cookie is added when there is no current bduss.
            if (!StringUtils.isNull(bduss) && !httpMessage.getHeaders().containsKey("Cookie")) {
                httpMessage.addHeader("Cookie", "BDUSS=" + bduss + ";");
            }
        }
        if (httpTask.isNeedTbs()) {
            String tbs = BaseApplication.getInst().getTbs();
            if (!StringUtils.isNull(tbs)) {
                addIfAbsent(httpMessage, "tbs", tbs);
            }
        }
        if (httpTask.isNeedAddCommenParam()) {
            addIfAbsent(httpMessage, "os", "Android_Phone");
            PackageInfo packageInfo = getPackageInfo();
            if (packageInfo != null) {
                // versionCode is an int that is boxed here, so it is never null and is always
                // added when absent.
                addIfAbsent(httpMessage, "version_code", packageInfo.versionCode);
                addIfAbsent(httpMessage, "version_name", packageInfo.versionName);
            }
            addIfAbsent(httpMessage, "cuid", DisplayUtil.getCuid());
        }
        return httpMessage;
    }

    private static void addIfAbsent(HttpMessage message, String name, Object value) {
        // A null value adds nothing, so for example a missing cuid leaves the param out.
        if (value != null && !message.getParams().containsKey(name)) {
            message.addParam(name, value);
        }
    }

    /**
     * Synchronized so that concurrent first calls do only one lookup. A failure returns null
     * without caching it, so the next call tries again.
     */
    private static synchronized PackageInfo getPackageInfo() {
        if (sPackageInfo == null) {
            try {
                BaseApplication app = BaseApplication.getInst();
                sPackageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            } catch (Exception e) {
                return null;
            }
        }
        return sPackageInfo;
    }
}
