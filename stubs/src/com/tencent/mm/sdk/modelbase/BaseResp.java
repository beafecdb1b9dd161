// Stand-in for the messenger SDK's com.tencent.mm.sdk.modelbase.BaseResp (the messenger app's answer to a request of this app).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /**
     * The transaction of the request this answers.
     */
    public String transaction;
}
