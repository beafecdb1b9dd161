/*
 * Alert dialog built from the alert_dialog layout, whose title, message and three buttons start
 * hidden. Each setter shows its view, stores text and callback, and returns this so calls can be
 * chained before show(). A click on any button runs that button's callback, if set, and then
 * dismisses the dialog, so callbacks need not dismiss it themselves.
 */
package cn.garrilix.motu.dailog;

import com.baidu.next.tieba.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevio.v4.throttle.ClickThrottle;

/**
 * MotuAlertDialog通用的Android风格弹框，可在此弹框基础上改造，但不要影响使用！用户可以扩展MotuAlertDialog，也可以直接通过ButtonCallback继续自定义。
 */
public class MotuAlertDialog extends Dialog implements View.OnClickListener{

	/**
	 * Kept for the resource-id overloads, which resolve strings through it.
	 */
	protected Context context;
	protected ButtonCallback positiveListener;
	protected ButtonCallback negativeListener;
	protected ButtonCallback neutralListener;

	protected TextView titleView;
	protected TextView descriptionView;

	protected Button okButton;
	protected Button cancelButton;
	protected Button neutralButton;

	public MotuAlertDialog(Context context) {
		super(context, R.style.update_dialog);
		this.context = context;
		setContentView(R.layout.alert_dialog);

		descriptionView = (TextView) findViewById(R.id.description_tv);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		neutralButton = (Button) findViewById(R.id.btn_neutral);
		titleView = (TextView) findViewById(R.id.dialog_title);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		neutralButton.setOnClickListener(this);
		// 初始化时，不显示按钮、标题和描述
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		neutralButton.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		descriptionView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// When ClickThrottle.tryAcquireGlobal() returns true the click is ignored: no callback
		// runs and the dialog stays open.
		if (ClickThrottle.tryAcquireGlobal()) {
			return;
		}
		int viewId = v.getId();
		if (viewId == R.id.btn_ok) {
			// A missing callback only skips the call; the dismiss below still runs.
			if(positiveListener != null)
			positiveListener.onClick();
			// 点击任何按钮都会消失
			this.dismiss();

		} else if (viewId == R.id.btn_cancel) {
			if(negativeListener != null)
			negativeListener.onClick();
			this.dismiss();

		} else if (viewId == R.id.btn_neutral) {
			if(neutralListener != null)
			neutralListener.onClick();
			this.dismiss();

		}
	}

	/**
	 * 设置肯定按钮的文字和点击事件
	 * 
	 * @param text 肯定按钮的文字
	 * @param listener 肯定按钮的点击事件
	 */
	public MotuAlertDialog setPositiveButton(String text, ButtonCallback listener) {
		this.okButton.setVisibility(View.VISIBLE);
		this.okButton.setText(text);
		// Calling again replaces the text and callback. Passing null keeps the button visible, but
		// then it only dismisses.
		this.positiveListener = listener;
		return this;
	}

	/**
	 * 设置肯定按钮的文字和点击事件
	 * 
	 * @param resId 肯定按钮的文字资源
	 * @param listener 肯定按钮的点击事件
	 */
	public MotuAlertDialog setPositiveButton(int resId, ButtonCallback listener) {
		// Resolves the string with the constructor's context and delegates, so visibility and
		// callback handling stay in one place.
		setPositiveButton(context.getString(resId), listener);
		return this;
	}

	/**
	 * 设置否定按钮的文字和点击事件
	 * 
	 * @param text 否定按钮的文字
	 * @param listener 否定按钮的点击事件
	 */
	public MotuAlertDialog setNegativeButton(String text, ButtonCallback listener) {
		this.cancelButton.setVisibility(View.VISIBLE);
		this.cancelButton.setText(text);
		this.negativeListener = listener;
		return this;
	}

	/**
	 * 设置否定按钮的文字和点击事件
	 * 
	 * @param resId 否定按钮的文字资源
	 * @param listener 否定按钮的点击事件
	 */
	public MotuAlertDialog setNegativeButton(int resId, ButtonCallback listener) {
		setNegativeButton(context.getString(resId), listener);
		return this;
	}

	/**
	 * 设置中立按钮的文字和点击事件
	 */
	public MotuAlertDialog setNeutralButton(int resId, ButtonCallback listener) {
		this.neutralButton.setVisibility(View.VISIBLE);
		// Unlike the other setters there is no String overload; the id goes straight to
		// TextView.setText rather than through context.
		this.neutralButton.setText(resId);
		this.neutralListener = listener;
		return this;
	}

	/**
	 * 设置弹框的标题
	 * 
	 * @param title 标题文字
	 */
	public MotuAlertDialog setDialogTitle(String title) {
		this.titleView.setVisibility(View.VISIBLE);
		this.titleView.setText(title);
		return this;
	}

	/**
	 * 设置弹框的标题
	 * 
	 * @param resId 标题文字资源
	 */
	public MotuAlertDialog setDialogTitle(int resId) {
		setDialogTitle(context.getString(resId));
		return this;
	}

	/**
	 * onClick gets no argument, so one callback shared by several buttons cannot tell
	 * which button fired.
	 */
	public static interface ButtonCallback {
		// 如果是多按钮显示，在此处判断是哪个按钮，来做事情。
		public void onClick();
	}
}
