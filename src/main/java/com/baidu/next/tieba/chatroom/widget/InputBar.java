/*
 * A chat-room bottom bar that lets a logged-in user praise or trample the current topic, or open a
 * text row and send a group message. Each tap raises the shown count and a pending count at once,
 * and restarts a 5-second timer. When the timer fires, flushTask submits the pending counts
 * through the activity's controller, and updateCount later applies returned totals and clears the
 * pending counts. Opening the text row raises the keyboard and, after 500 ms, starts watching
 * resourceView's layouts so the row hides again when the keyboard closes.
 */
package com.baidu.next.tieba.chatroom.widget;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdNetTypeUtil;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.chatroom.ChatRoomActivity;
import com.baidu.next.tieba.im.ChatMessage;
import com.baidu.next.tieba.im.GroupSendManager;
import com.baidu.next.tieba.widget.ToastUtils;

public class InputBar extends RelativeLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	//点赞数
	private int praiseNum = 0;
	//点赞次数
	private int pendingPraise = 0;

	//踩数
	private int trampleNum = 0;
	//踩次数
	private int pendingTrample = 0;
	private ChatRoomActivity activity;
	private ResourceView resourceView;

	private View praiseTipsLayout;
	private View praiseLayout;
	private ImageView praiseButton;
	private TextView praiseCount;
	private TextView editTips;
	private View trampleLayout;
	private ImageView trampleButton;
	private TextView trampleCount;

	private View divider;
	private View inputLayout;
	private EditText inputEditText;
	private Button sendButton;

	private Callback callback;
	/**
	 * Picks the group's latest topic id, replaced by the topic listener's id whenever a listener
	 * exists, and submits only non-zero pending counts. It leaves pendingPraise and pendingTrample
	 * as they are; they return to zero only in updateCount.
	 */
	public Runnable flushTask = new Runnable() {
		@Override
		public void run() {
			String topicId = "";
			if (activity.groupInfo != null && activity.groupInfo.getLatestTopic() != null) {
				topicId = activity.groupInfo.getLatestTopic().getTopicId();
			}

			if (activity.topicListener != null) {
				topicId = activity.topicListener.getTopicId();
			}

			if (pendingPraise > 0) {
				activity.getController().submitPraise(activity.getGroupId(), topicId, pendingPraise);
			}

			if (pendingTrample > 0) {
				activity.getController().submitTrample(activity.getGroupId(), topicId, pendingTrample);
			}
		}
	};
	/**
	 * Schedules flushTask; any message sent to it restarts the 5-second delay the same way a tap
	 * does.
	 */
	private Handler handler;

	public InputBar(Context context) {
		super(context);
		initViews();
	}

	public InputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public InputBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * Must run before the first click: onClick, checkLogin and flushTask all read activity, and
	 * the keyboard listener needs resourceView.
	 */
	public void bind(ChatRoomActivity activity, ResourceView resourceView, Callback callback) {
		this.activity = activity;
		this.resourceView = resourceView;
		this.callback = callback;
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.chat_root_input_bar, this);

		praiseTipsLayout = findViewById(R.id.chat_room_praise_layout);
		praiseLayout = findViewById(R.id.praise_layout);
		praiseButton = (ImageView) findViewById(R.id.chat_room_praise);
		praiseButton.setOnClickListener(this);
		praiseCount = (TextView) findViewById(R.id.chat_room_praise_num);
		praiseCount.setText("0");
		editTips = (TextView) findViewById(R.id.chat_room_edit_tips);
		editTips.setOnClickListener(this);
		trampleLayout = findViewById(R.id.trample_layout);
		trampleButton = (ImageView) findViewById(R.id.chat_room_trample);
		trampleButton.setOnClickListener(this);
		trampleCount = (TextView) findViewById(R.id.chat_room_trample_num);
		trampleCount.setText("0");

		divider = findViewById(R.id.input_bar_divider);
		inputLayout = findViewById(R.id.chat_room_input_layout);
		inputEditText = (EditText) findViewById(R.id.chat_room_editext);
		sendButton = (Button) findViewById(R.id.chat_room_send);
		sendButton.setOnClickListener(this);


		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handler.removeCallbacks(flushTask);
				handler.postDelayed(flushTask, 5000);
			}
		};
	}

	@Override
	public void onClick(final View v) {
		int i = v.getId();
		if (i == R.id.chat_room_praise) {
			if (!checkLogin()) return;

			// Taps are ignored until the activity has a topic listener, which flushTask also uses
			// to pick the topic id.
			if (activity.topicListener == null) return;

			praiseNum++;
			pendingPraise++;
			praiseCount.setText(Integer.toString(praiseNum));

			// Each tap cancels the scheduled flush and schedules a new one, so taps are batched:
			// three taps one second apart lead to one submitPraise with 3, about five seconds
			// after the last tap.
			handler.removeCallbacks(flushTask);
			handler.postDelayed(flushTask, 5000);

			if (callback != null) {
				callback.onInputAction(256);
			}

		} else if (i == R.id.chat_room_trample) {
			if (!checkLogin()) return;

			if (activity.topicListener == null) return;

			trampleNum++;
			pendingTrample++;
			trampleCount.setText(Integer.toString(trampleNum));

			if (callback != null) {
				callback.onInputAction(257);
			}

			handler.removeCallbacks(flushTask);
			handler.postDelayed(flushTask, 5000);

		} else if (i == R.id.chat_room_edit_tips) {
			if (!checkLogin()) return;

			// These checks apply only when group and user info are loaded; otherwise the row opens
			// without them.
			if (activity.groupInfo != null && activity.groupInfo.getUserInfo() != null) {
				if (activity.groupInfo.getUserInfo().isForbid()) {
					ToastUtils.show(activity, getResources().getString(R.string.chat_room_forbid_chat));
					return;
				}

				if (!activity.groupInfo.getUserInfo().isMember()) {
					ToastUtils.show(activity, getResources().getString(R.string.chat_room_not_member_chat));
					return;
				}
			}

			// Shows the input row and hides the tips.
			setInputHidden(false);

			InputMethodManager m = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			//自动弹出键盘
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			inputEditText.requestFocus();

			if (resourceView != null) {
				// The delay lets the keyboard rise first: a layout seen while it is still down
				// would give a height difference of 300 px or less and hide the row at once.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						resourceView.getViewTreeObserver().addOnGlobalLayoutListener(InputBar.this);
					}
				}, 500);
			}

			if (callback != null) {
				callback.onInputToggled(true);
			}

		} else if (i == R.id.chat_room_send) {
			if (!checkLogin()) return;

			if (!BdNetTypeUtil.isNetWorkAvailable()) {
				ToastUtils.show(activity, getResources().getString(R.string.chat_room_network_error));
				return;
			}

			String text = inputEditText.getText().toString();
			// TextUtils.isEmpty only rejects zero-length text, so text made only of spaces is
			// still sent.
			if (TextUtils.isEmpty(text)) {
				ToastUtils.show(activity, getResources().getString(R.string.chat_room_cannot_send_empty));
				return;
			}

			if (activity.groupInfo != null && activity.groupInfo.getUserInfo() != null) {
				if (activity.groupInfo.getUserInfo().isForbid()) {
					ToastUtils.show(activity, getResources().getString(R.string.chat_room_forbid_chat));
					return;
				}

				if (!activity.groupInfo.getUserInfo().isMember()) {
					ToastUtils.show(activity, getResources().getString(R.string.chat_room_not_member_chat));
					return;
				}
			}

			ChatMessage message = new ChatMessage();
			message.setGroupId(activity.getGroupId());
			message.setContent(inputEditText.getText().toString());
			// The current time in milliseconds serves as the message's sid.
			message.setSid(System.currentTimeMillis());
			GroupSendManager.getInstance().sendMessage(message);

			inputEditText.setText("");
			if (callback != null) {
				callback.onInputAction(258);
			}
		}
	}

	/**
	 * Showing swaps the tips row for the divider and text row and reports 258 to the callback
	 * after 200 ms; hiding does the reverse and removes the keyboard listener, which needs
	 * resourceView set by bind.
	 */
	public void setInputHidden(boolean hidden) {
		if (!hidden) {
			divider.setVisibility(VISIBLE);
			inputLayout.setVisibility(VISIBLE);

			praiseTipsLayout.setVisibility(GONE);

			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onInputAction(258);
					}
				}
			}, 200);

		} else {
			divider.setVisibility(GONE);
			inputLayout.setVisibility(GONE);
			praiseTipsLayout.setVisibility(VISIBLE);
			resourceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	/**
	 * Negative counts become 0, and actions other than 256 and 257 are ignored. The shown total
	 * only rises: with 12 shown and a count of 10 it stays 12, and the callback fires only when
	 * the count is higher. Pending taps are cleared either way, and totals from 1,000,000 up show
	 * as 100W+.
	 */
	public void updateCount(int action, int count) {
		if (count < 0) {
			count = 0;
		}

		if (action == 256) {
			if (praiseNum < count) {
				praiseNum = count;
				if (callback != null) {
					callback.onInputAction(256);
				}
			}

			pendingPraise = 0;
			if (praiseNum < 1000000) {
				praiseCount.setText(Integer.toString(praiseNum));
			} else {
				praiseCount.setText("100W+");
			}

		} else if (action == 257) {
			if (trampleNum < count) {
				trampleNum = count;
				if (callback != null) {
					callback.onInputAction(257);
				}
			}

			pendingTrample = 0;
			if (trampleNum < 1000000) {
				trampleCount.setText(Integer.toString(trampleNum));
			} else {
				trampleCount.setText("100W+");
			}
		}
	}

	/**
	 * Starts a new topic's counts from its own totals, which may be lower than the last topic's.
	 */
	public void setCount(int praise, int trample) {
		praiseNum = praise;
		trampleNum = trample;
		// The totals were just set, so these calls never fire the callback; they only clear
		// pending taps and redraw with the 100W+ cap.
		updateCount(256, praise);
		updateCount(257, trample);
	}

	/**
	 * The keyboard is taken as closed when root height minus resourceView height is 300 px or
	 * less. For example, 1920 - 1800 = 120 closes the input. setInputHidden(true) then removes
	 * this listener, so it fires once per opening.
	 */
	@Override
	public void onGlobalLayout() {
		//收到键盘收起
		if (resourceView != null) {
			int diff = resourceView.getRootView().getHeight() - resourceView.getHeight();
			if (diff <= 300) {
				setInputHidden(true);
				if (callback != null) {
					callback.onInputToggled(false);
				}
			}
		}
	}

	/**
	 * When not logged in, sends a local check_login broadcast and returns false, so each click
	 * branch stops before touching counts or input.
	 */
	private boolean checkLogin() {
		boolean flag = true;
		if (!BaseApplication.getInst().isLogin()) {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("check_login"));
			flag = false;
		}
		return flag;
	}

	public View getTipsLayout() {
		return praiseTipsLayout;
	}

	public void hidePraise() {
		praiseLayout.setVisibility(GONE);
		trampleLayout.setVisibility(GONE);
	}

	public void showPraise() {
		praiseLayout.setVisibility(VISIBLE);
		trampleLayout.setVisibility(VISIBLE);
	}

	/**
	 * True while the text row is open, as set by setInputHidden.
	 */
	public boolean isInputVisible() {
		return inputLayout.getVisibility() == VISIBLE;
	}

	public interface Callback {
		// 256 = praise, 257 = trample, 258 = input bar shown or message sent
		void onInputAction(int action);

		void onInputToggled(boolean open);
	}
}
