// Stand-in for the messenger SDK's com.tencent.mm.sdk.modelbase.BaseReq (a request the messenger app sends to this app).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
