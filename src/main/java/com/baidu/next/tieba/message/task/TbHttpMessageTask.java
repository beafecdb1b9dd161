package com.baidu.next.tieba.message.task;

import com.baidu.adp.framework.task.HttpMessageTask;

/**
 * The app's HTTP task. Its flags tell the app's MessageRule what to add to each request: the
 * session of the current account, the tbs, and the common params.
 */
public class TbHttpMessageTask extends HttpMessageTask {
    private boolean mIsNeedLogin = false;
    private boolean mIsNeedTbs = false;
    private boolean mIsNeedAddCommenParam = false;
    private boolean mIsUseCurrentBDUSS = true;

    public TbHttpMessageTask(int cmd, String url) {
        super(cmd, url);
    }

    public boolean isNeedLogin() {
        return mIsNeedLogin;
    }

    public void setIsNeedLogin(boolean isNeedLogin) {
        mIsNeedLogin = isNeedLogin;
    }

    public boolean isNeedTbs() {
        return mIsNeedTbs;
    }

    public void setIsNeedTbs(boolean isNeedTbs) {
        mIsNeedTbs = isNeedTbs;
    }

    public boolean isNeedAddCommenParam() {
        return mIsNeedAddCommenParam;
    }

    public void setIsNeedAddCommenParam(boolean isNeedAddCommenParam) {
        mIsNeedAddCommenParam = isNeedAddCommenParam;
    }

    public boolean isUseCurrentBDUSS() {
        return mIsUseCurrentBDUSS;
    }

    public void setIsUseCurrentBDUSS(boolean isUseCurrentBDUSS) {
        mIsUseCurrentBDUSS = isUseCurrentBDUSS;
    }
}
