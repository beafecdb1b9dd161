/*
 * A title bar that inflates reply_top_bar into itself and exposes a left button, a right image and
 * a title shown either centered or left-aligned. initViews casts the context to Activity, so the
 * bar has to be built with an Activity context.
 */
package com.baidu.next.tieba.reply.view;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


public class ReplyTopBar extends RelativeLayout {

	private boolean statusBarHidden = false;
	
	private Activity activity;
	private View contentView;

	public ReplyTopBar(Context context) {
		super(context);
		this.initViews(context, null);
	}

	public ReplyTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews(context, attrs);
	}

	public ReplyTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initViews(context, attrs);
	}

	private ImageView leftImage;
	private ImageView rightImage;
	private TextView centerText;
	private TextView leftText;


	private View statusBarView;

	/**
	 * The call is ignored when no status bar view is held.
	 */
	public void setStatusBarVisibility(int visibility) {
		if (statusBarView != null) {
			statusBarView.setVisibility(visibility);
		}
	}
	private void initViews(Context context, AttributeSet attrs) {
		activity = (Activity) context;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.reply_top_bar, this, true);
		leftImage = (ImageView) findViewById(R.id.title_left_image);
		rightImage = (ImageView) findViewById(R.id.title_right_image);
		// INVISIBLE hides the right image but keeps its space in the layout until a caller changes
		// it through getRightView.
		rightImage.setVisibility(View.INVISIBLE);
		centerText = (TextView) this.findViewById(R.id.title_center_text);
		leftText = (TextView) this.findViewById(R.id.title_left_text);
	}
	
	/**
	 * Each title setter hides the other text view, so the most recent call sets the style.
	 */
	public void setCenterTextTitle(String label) {
		centerText.setText(label);
		leftText.setVisibility(View.GONE);
	}

	public void setLeftTitle(String label) {
		leftText.setText(label);
		centerText.setVisibility(View.GONE);
	}
	
	public ImageView getRightView() {
		return rightImage;
	}
	
	public void setLeftButtonClickListener(View.OnClickListener listener) {
		leftImage.setOnClickListener(listener);
	}

	public void setRightButtonClickListener(View.OnClickListener listener) {
		rightImage.setOnClickListener(listener);
	}
}
