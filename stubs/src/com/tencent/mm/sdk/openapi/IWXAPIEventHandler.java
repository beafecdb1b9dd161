// Stand-in for the messenger SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler (receives what the messenger app sends back).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
