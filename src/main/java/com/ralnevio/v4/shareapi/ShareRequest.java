/*
 * Base for share requests: setType lazily builds one HttpTask from the subclass's path and
 * parameters, then adds the type. load sends the task, parses the response's "data" string into a
 * ShareInfo, and converts it to a ShareItem using the same type. Subclasses only supply addParams
 * and getPath.
 */
package com.ralnevio.v4.shareapi;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.util.BdLog;
import com.ralnevio.v4.callback.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShareRequest implements ShareLoadListener {

	private boolean requestCreated = false;
	private HttpTask request;

	public void setType(int type) {
		// 请求只创建一次，之后只更新 type 参数
		if (!requestCreated) {
			// On the first call, the task is created with a fixed command id and the subclass
			// path, and addParams runs; later calls reuse that task.
			request = new HttpTask(1003177, getPath());
			addParams(request);
			requestCreated = true;
		}
		// The type parameter is added on every call, including every later load.
		request.addIntParam("type", type);
	}

	@Override
	public void load(final int type, final ShareResultListener listener) {
		setType(type);
		request.send(true, new HttpTask.Callback() {

			@Override
			public void onSuccess(JSONObject json) {
				try {
					BdLog.e(json+"");
					// getString throws a JSONException when "data" is missing, and that is
					// reported through listener.onError.
					ShareInfo shareInfo = OrmObject.objectWithJsonStr(json.getString("data"), ShareInfo.class);
					listener.onSuccess(shareInfo.toShareItem(type));

				} catch (JSONException e) {
					listener.onError("分享数据解析失败");
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				BdLog.e("onError");
				// Network and server errors report the same message as a parse failure.
				listener.onError("分享数据解析失败");
			}
		});
	}

	public abstract void addParams(HttpTask request);

	public abstract String getPath();
}
