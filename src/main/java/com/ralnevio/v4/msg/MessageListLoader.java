/*
 * Fetches a message list from the group endpoint, starting at a message id, and hands non-empty
 * results to a MessageListener; it also runs the upgrade check and shows UpdateDialog when
 * required. loadFrom stores the start id and sends one request. Only a successful reply whose data
 * parses into a non-empty list reaches the listener; errors, empty data or an empty list produce
 * no callback.
 */
package com.ralnevio.v4.msg;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.widget.UpdateDialog;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.model.Message2;
import com.ralnevio.v4.model.MessageListResponse;

import java.util.List;

import org.json.JSONObject;

/**
 * 加载多条消息
 */
public class MessageListLoader
{

	/**
	 * Start id sent as msg_id; it stays "0" until loadFrom replaces it.
	 */
	private String msgId = "0";
	
	private MessageListener listener;
	
	public void loadFrom( String messageId ) {
		msgId = messageId;
		requestMessages();
	}
	
	private void requestMessages() {
		// No cookie is added to this request, and msg_type is fixed at 9.
		com.ralnevio.v4.callback.HttpTask httpTask = new com.ralnevio.v4.callback.HttpTask( 1003214, "ntclient/group/getUserMsgList" );
		httpTask.addStringParam( "msg_id", msgId );
		httpTask.addIntParam( "msg_type", 9 );
		httpTask.send( new HttpTask.Callback() {
			@Override
			public void onSuccess( JSONObject json ) {
				if( json != null ) {
					String data = json.optString( "data" );
					if( !TextUtils.isEmpty( data ) ) {
						MessageListResponse response = OrmObject.objectWithJsonStr( data, MessageListResponse.class );
						if( response != null 
								&& response.getList() != null
								&& response.getList().size() > 0 ) {
							if( listener != null ) {
								listener.onMessagesLoaded( response.getList() );
							}
						}
					}
				}
			}

			@Override
			public void onError( int errorCode, String errorMessage ) {
			}
		});
	}
	
	public void setListener( MessageListener messageListener ) {
		this.listener = messageListener;
	}
	
	public static interface MessageListener {
		public void onMessagesLoaded( List<Message2> messages );
	}

	/**
	 * A dialog appears only when errno is "0" and data contains a rule object. A force value of
	 * "1" shows it every time, and any other value shows it only when getUpdateValid() is true;
	 * errors show nothing.
	 */
	public void checkForceUpdate(final Activity activity){
		NtClientApi.getInstance().checkUpgrade(new HttpTask.Callback() {

			@Override
			public void onSuccess(JSONObject json) {
				if (json != null) {
					if ("0".equals(json.optString("errno"))) {
						JSONObject data = json.optJSONObject("data");
						if (data != null) {
							JSONObject rule = data.optJSONObject("rule");
							if (rule != null) {
								String force = rule.optString("force");
								if (force != null){
									if ("1".equals(force)) {
										if (data != null) {
											new UpdateDialog(activity, data).show();
										}
									} else {
										if (BaseApplication.getInst().getUpdateValid()) {
											if (data != null) {
												new UpdateDialog(activity, data).show();
											}
										}
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onError(int errorCode, String errString) {
			}

		});		
	}
	
}
