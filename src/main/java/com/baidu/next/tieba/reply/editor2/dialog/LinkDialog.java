/*
 * Shows a dialog where the user enters a cloud-drive share link, checks that it is a web URL and
 * asks the server to resolve it into a ShareData item for the reply editor. The constructor wires
 * the cancel button, the done button and a watcher that enables done only while the trimmed input
 * is non-empty. Done runs parseLink, which relies on setActivity having been called, because the
 * toasts, the progress dialog and the result all go through that activity. On success the item,
 * given the typed URL, is added to the activity and the dialog closes; on error a message is
 * toasted and the dialog stays open.
 */
package com.baidu.next.tieba.reply.editor2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.reply.activity.ReplyEditorActivity;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.input.InputHelper;
import com.ralnevio.v4.sharedata.ShareData;

import org.json.JSONObject;

/**
 * 云盘分享link对话框<br>
 */
public class LinkDialog extends Dialog {

	public ReplyEditorActivity activity;
	/** 云盘Link编辑框 */
	private EditText linkEditText;

	public LinkDialog(Context context) {
		super(context, R.style.editor_link_dialog);
		setContentView(R.layout.editor_link_dialog_layout);
		// With both set to false, the back key and outside taps do nothing, so the dialog closes
		// only through the cancel button or a successful parse.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		linkEditText = (EditText) findViewById(R.id.link_url);//输入网址页面
		// The soft keyboard is opened on the link field as soon as the dialog is built, so the
		// user can type at once.
		InputHelper.showKeyboardAt(context, linkEditText, 0);
		
		// 取消按钮
		findViewById(R.id.dilaog_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		View doneView = findViewById(R.id.dialog_done);
		// Done starts disabled because the field is empty at first; the watcher below switches it
		// on and off from then on.
		doneView.setEnabled(false);
		// 确定按钮
		doneView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseLink();
			}
		});

		// 监听输入框内容变化
		linkEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed before the check, so input of only spaces, such as "   ",
				// becomes "" and keeps done disabled.
				String str = linkEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(str)) {
					doneView.setEnabled(true);
				} else {
					doneView.setEnabled(false);
				}
			}
		});
	}

	public void setActivity(ReplyEditorActivity activity) {
		this.activity = activity;
	}

	/**
	 * 解析输入的云盘链接<br>
	 */
	private void parseLink() {
		// 转化网址的输入框内容
		final String url = linkEditText.getText().toString().trim();
		// Input that is not a web URL, such as "abc", only gets a toast; no request is sent and
		// the dialog stays open.
		if (!Patterns.WEB_URL.matcher(url).matches()) {
			ToastUtils.showToast(activity, activity.getString(R.string.reply_url_invalid));
			return;
		}
		// The progress dialog is shown before the request, and both callbacks call cancelAllDialog
		// to remove it.
		activity.showProgressDialog(activity.getString(R.string.parse_yunpan_link));
		HttpTask task = new HttpTask(1003192, "ntclient/group/parseYunpan");
		task.addStringParam("url", url);
		task.setTaskOptions(false, false, false, false);
		task.send(new HttpTask.Callback() {

			@Override
			public void onSuccess(JSONObject json) {
				activity.cancelAllDialog();
				// The progress dialog is removed first, then nothing more is done if the activity
				// is already closing.
				if (activity.isFinishing()) {
					return;
				}
				ShareData link = ShareData.fromJson(json);
				// A response that yields no item, or an item without a title, is reported as bad
				// data, and the dialog stays open.
				if (link == null || TextUtils.isEmpty(link.getTitle())) {
					ToastUtils.showToast(activity, "数据异常");
					return;
				}
				// The stored URL is the trimmed text the user typed.
				link.setUrl(url);
				activity.addLink(link);
				dismiss();
			}

			@Override
			public void onError(int code, String errorStr) {
				// The server's error text is shown when there is one, otherwise the generic
				// network error string.
				ToastUtils.showToast(activity, TextUtils.isEmpty(errorStr) ? activity.getResources().getString(R.string.neterror) : errorStr);
				activity.cancelAllDialog();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// The window background and size are set after super.show(); -1 and -2 are the platform's
		// match-parent and wrap-content sizes, giving a full-width dialog whose height fits its
		// content.
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		getWindow().setLayout(-1, -2);
		linkEditText.requestFocus();
	}
}
