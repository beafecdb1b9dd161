/*
 * Holds one lazily created WeChat API client and routes WeChat callbacks through it. Callers pass
 * incoming intents to handleIntent. The shared eventHandler forwards requests to mResponseListener
 * and gives each response to the handler stored in pendingHandlers under its transaction id.
 */
package com.baidu.next.tieba.account;

import android.content.Intent;

import com.baidu.next.tieba.BaseApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.ConcurrentHashMap;

public class WxApiManager {
	/**
	 * volatile lets the double-checked locking publish a fully built instance, and the second null
	 * check inside the lock stops two threads from each constructing one.
	 */
	private static volatile WxApiManager instance = null;
	
	public static WxApiManager getInstance() {
		if(instance == null) {
			synchronized (WxApiManager.class) {
				if(instance == null)
					instance = new WxApiManager();
			}
		}
		return instance;
	}

	private IWXAPIEventHandler mResponseListener;

	private IWXAPI wxApi;
	private ConcurrentHashMap<String, IWXAPIEventHandler> pendingHandlers = new ConcurrentHashMap<String, IWXAPIEventHandler>();

	private WxApiManager() {
		wxApi = WXAPIFactory.createWXAPI(BaseApplication.getInst(), "YOUR_WX_APP_ID", false);
		if (isWxSupported()) {
			wxApi.registerApp("YOUR_WX_APP_ID");
		}
	}

	public boolean isWxSupported() {
		return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
	}

	public void handleIntent(Intent intent) {
		wxApi.handleIntent(intent, eventHandler);
	}

	private IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {

		@Override
		public void onReq(BaseReq req) {
			if (mResponseListener != null) {
				mResponseListener.onReq(req);
			}
		}

		@Override
		public void onResp(BaseResp resp) {
			try {
				// A null transaction makes ConcurrentHashMap.get throw, and the catch below logs
				// it. A handler is removed only after its onResp returns normally.
				IWXAPIEventHandler handler = pendingHandlers.get(resp.transaction);
				if (handler != null) {
					handler.onResp(resp);
					pendingHandlers.remove(resp.transaction);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
