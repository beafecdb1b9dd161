package com.baidu.adp.framework.task;

/**
 * Runs an HttpMessage: its params are POSTed to the task's URL, and the answer is made of the
 * task's responsed class (an HttpResponsedMessage with an (int cmd) constructor).
 */
public class HttpMessageTask extends MessageTask {
    private String mUrl;

    public HttpMessageTask(int cmd, String url) {
        super(cmd);
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
