/*
 * Drives a recording screen that switches between a local video grid and a camera area through
 * four states, by animating view heights and toggling visibility. While in a list state, pull
 * gestures on the root layout resize the grid and shift the click area. On release, the grid snaps
 * up to its state height or collapses to the ds100 height and reveals the recording UI. An upward
 * swipe past twice the touch slop restores the list from the record-ready state. A click on the
 * click area calls animateToState, which runs the same collapse animations and switches state
 * after 500 ms. All callbacks share the state field, and release drops any pending delayed switch.
 */
package com.baidu.tieba.localvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garrilix.motu.mv.FFmpegRecorderActivity;
import cn.garrilix.motu.mv.MvEffectHelper;
import cn.garrilix.motu.mv.ProgressView;

import com.baidu.next.tieba.R;

public class RecorderPanelController {
	private static final int STATE_VIDEO_LIST_ONLY = 0;

	private static final int STATE_VIDEO_LIST_FULL = 1;

	private static final int STATE_RECORD_READY = 2;

	private static final int STATE_RECORDING = 3;

	/**
	 * Read and written by the touch callbacks, animateToState and setRecordingUi; it starts in the
	 * full-list state.
	 */
	private int state = STATE_VIDEO_LIST_FULL;

	// 录像区域区域.
	private LinearLayout clickArea;

	private ExpandViewRelativeLayout rootLayout;

	private ExpandViewRelativeLayout topArea;

	private ExpandViewRelativeLayout bottomArea;

	private ExpandGridView videoGrid;

	private RelativeLayout titleBar;

	private ProgressView progressView;

	private ExpandViewRelativeLayout blurBackground;

	private ImageView backButton;

	private Context context;

	/**
	 * True from ACTION_DOWN on the click area until the first move, up or cancel; pull handling is
	 * skipped while it is set, so pressing the click area does not also resize the grid.
	 */
	private boolean touching = false;

	/**
	 * Starting height for the top area and blur background animations; a value of 0 or less
	 * triggers fallback lookups before animating.
	 */
	private int screenHeight = 0;

	/**
	 * Only used for the delayed state switch in animateToState; release clears its queue.
	 */
	private Handler handler = new Handler();

	private FFmpegRecorderActivity.CameraPreview stateListener;

	/**
	 * An upward pull must reach this doubled slop to leave the record-ready state.
	 */
	private final int touchSlop = ViewConfiguration.getTouchSlop() * 2;

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * bindListeners attaches the pull callback to rootLayout, so the root view is expected to be
	 * an ExpandViewRelativeLayout.
	 */
	public RecorderPanelController(Context context, View rootView) {
		this.context = context;
		if (rootView instanceof ExpandViewRelativeLayout) {
			rootLayout = (ExpandViewRelativeLayout) rootView;
		}
		topArea = (ExpandViewRelativeLayout) rootView.findViewById(R.id.recorder_top_area);
		backButton = (ImageView) rootView.findViewById(R.id.navigation_bar_back);
		clickArea = (LinearLayout) rootView.findViewById(R.id.recorder_click_area);
		videoGrid = (ExpandGridView) rootView.findViewById(R.id.local_video_select_view);
		titleBar = (RelativeLayout) rootView.findViewById(R.id.title_bar_recorder);
		bottomArea = (ExpandViewRelativeLayout) rootView.findViewById(R.id.bottom_recorder);
		progressView = (ProgressView) rootView.findViewById(R.id.progress_recorder);
		blurBackground = (ExpandViewRelativeLayout) rootView.findViewById(R.id.recorder_blur_background);
		screenHeight = MvEffectHelper.getScreenHeight(context);
		bindListeners();

	}

	private void bindListeners() {
		// videoListHeightOnly is the collapsed grid height. videoListHeight is the grid's layout
		// height read once at bind time, so it fixes the snap threshold used on release.
		final int videoListHeightOnly = context.getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds100);
		final int videoListHeight = videoGrid.getLayoutParams().height;
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				animateToState(STATE_RECORD_READY);
			}
		});
		// 记录是否正在按下点击区域
		clickArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touching = true;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_CANCEL:
						touching = false;
						break;
				}
				// Returning false leaves the event unconsumed, so the click listener still
				// receives taps.
				return false;
			}
		});
		rootLayout.setScrollCallBack(new ExpandViewRelativeLayout.ScrollCallback() {
			// lastOffset holds the cumulative pull value already applied, so each onPulling
			// applies only the change; stateHeight is the grid's maximum height for the current
			// state, refreshed on each pull.
			int lastOffset = 0;
			int stateHeight;
			int startTopMargin;

			@Override
			public void onPullStart() {
				// Fills a still-zero screenHeight from the blur background's height before the
				// pull is processed.
				if (screenHeight == 0) {
					screenHeight = blurBackground.getLayoutParams().height;
				}
				startTopMargin = ((RelativeLayout.LayoutParams) clickArea.getLayoutParams()).topMargin;
			}

			@Override
			public void onPullEnd(float totalDy) {

			}

			@Override
			public void onPullRelease() {
				// Releases are ignored while the click area is pressed, the grid is animating or
				// its content is scrolled, so a snap does not start during another motion.
				if (!touching && !videoGrid.isAnimating() && !videoGrid.isContentScrolled()) {
					if (state == STATE_VIDEO_LIST_FULL || state == STATE_VIDEO_LIST_ONLY) {
						lastOffset = 0;
						RelativeLayout.LayoutParams paramsVideoGrid = (RelativeLayout.LayoutParams) videoGrid.getLayoutParams();
						if (paramsVideoGrid != null) {
							// Threshold example: with a collapsed height of 100 and
							// videoListHeight of 600, the threshold is 400. A grid at 500 with
							// stateHeight 726 scrolls by +226. A grid at 350 scrolls by -250 over
							// 1000 ms, and the top area and blur background move from screenHeight
							// toward 400 (600*2/3).
							if ((paramsVideoGrid.height > videoListHeightOnly + videoListHeight / 2)
									&& paramsVideoGrid.height < stateHeight) {
								videoGrid.startScroll(0, paramsVideoGrid.height, 0,
										stateHeight - paramsVideoGrid.height);
							} else if (paramsVideoGrid.height <= videoListHeightOnly + videoListHeight / 2) {
								videoGrid.startScroll(0, paramsVideoGrid.height, 0,
										videoListHeightOnly - paramsVideoGrid.height, 1000);
								// Fallback order is the top area's height, then the helper's
								// screen height; if neither is positive, the recording UI is not
								// shown.
								if (screenHeight <= 0) {
									RelativeLayout.LayoutParams topParam = (RelativeLayout.LayoutParams) topArea
											.getLayoutParams();
									if (topParam != null && topParam.height > 0) {
										screenHeight = topParam.height;
									} else {
										screenHeight = MvEffectHelper.getScreenHeight(context);
									}
								}
								if (screenHeight > 0) {
									topArea.startScroll(0, screenHeight, 0, videoListHeight * 2
											/ 3
											- screenHeight, 1000);
									blurBackground.startScroll(0, screenHeight, 0, videoListHeight
											* 2
											/ 3
											- screenHeight, 1000);
									// setRecordingUi(true) also moves the state to record-ready.
									setRecordingUi(true);
								}
							}
						}
					}
				}
			}

			@Override
			public void onPulling(float value) {
				if (!touching && !videoGrid.isAnimating()) {
					// Proceeds when the grid content is not scrolled. It also proceeds for an
					// upward (negative) pull in the full-list or record-ready state, so the swipe
					// out of record-ready works even over scrolled content.
					if (!videoGrid.isContentScrolled() || (!(value >= 0) && (state == STATE_VIDEO_LIST_FULL || state == STATE_RECORD_READY))) {
						RelativeLayout.LayoutParams paramsVideoGrid;
						RelativeLayout.LayoutParams paramsClickArea;
						// onPullUp may switch to list-only before stateHeight is computed, and a
						// successful tryExpandOnSwipe ends this event because its animations take
						// over.
						onPullUp(value);
						if (tryExpandOnSwipe(value)) {
							return;
						}
						stateHeight = getHeightForState(state);
						if (state == STATE_VIDEO_LIST_FULL || state == STATE_VIDEO_LIST_ONLY) {
							// Example: value goes 30 then 50, so the second call applies 20. The
							// grid shrinks by 20 and the click area's top margin grows by 20.
							int newOffset = (int) value - lastOffset;
							paramsVideoGrid = (RelativeLayout.LayoutParams) videoGrid.getLayoutParams();
							paramsClickArea = (RelativeLayout.LayoutParams) clickArea.getLayoutParams();
							if (paramsVideoGrid != null) {
								int h = paramsVideoGrid.height - newOffset;
								// Inside the range, the grid and the click area move together. At
								// the lower bound, the grid clamps to the collapsed height and the
								// click area stays put. At or above the upper bound, the grid
								// clamps to stateHeight and the margin snaps to the state's value.
								if (h > videoListHeightOnly && h < stateHeight) {
									paramsVideoGrid.height = h;
									if (paramsClickArea != null) {
										paramsClickArea.topMargin += newOffset;
									}
								} else if (h <= videoListHeightOnly) {
									paramsVideoGrid.height = videoListHeightOnly;
								} else if (h >= stateHeight) {
									paramsVideoGrid.height = stateHeight;
									if (paramsClickArea != null) {
										paramsClickArea.topMargin = getTopMarginForState(state);
									}
								}
								videoGrid.setLayoutParams(paramsVideoGrid);
								clickArea.setLayoutParams(paramsClickArea);
								lastOffset = (int) value;
							}
						}
					}
				}
			}
		});
		videoGrid.setScrollCallBack(new ExpandGridView.GridScrollCallback() {

			@Override
			public void onGridScroll(float value) {
				// Grid content scrolling moves the click area only in the list states. With a
				// state margin of 50, a state height of 700 and a value of 700, the margin is 50;
				// at a value of 600 it is 150.
				if (state != STATE_RECORDING && state != STATE_RECORD_READY) {
					RelativeLayout.LayoutParams paramsClickArea = (RelativeLayout.LayoutParams) clickArea
							.getLayoutParams();
					if (paramsClickArea != null) {
						paramsClickArea.topMargin = getTopMarginForState(state)
								+ getHeightForState(state) - (int) value;
						clickArea.setLayoutParams(paramsClickArea);
					}
				}
			}
		});
		bottomArea.setOnTouchConsume(true);
	}

	/**
	 * 向上滑动时回调,缩略图和预览区域向上运动,在此判断临界点
	 */
	private void onPullUp(float value) {
		// Only a negative value in the full-list state acts here. It switches to list-only and
		// scrolls the grid toward three quarters of the screen: with a screen of 1600 and a grid
		// at 600, the delta is 1200 - 600 = 600.
		if (value < 0) {
			switch (state) {
			case STATE_VIDEO_LIST_FULL:
				setState(STATE_VIDEO_LIST_ONLY);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoGrid.getLayoutParams();
				videoGrid.startScroll(0, params.height, 0, screenHeight
						* 3 / 4 - params.height);
				break;
			}
		}
	}

	/**
	 * 向上滑动超过阈值时回调，在录像准备状态下收起录像界面并展开视频列表
	 */
	private boolean tryExpandOnSwipe(float value) {
		// Requires an upward pull at least touchSlop long while record-ready: with a slop of 16,
		// -20 qualifies and -10 does not.
		if (value < 0) {
			if (Math.abs(value) >= touchSlop) {
				switch (state) {
				case STATE_RECORD_READY:
					setState(STATE_VIDEO_LIST_FULL);
					// setRecordingUi(false) restores the list controls and sets the state to
					// full-list.
					setRecordingUi(false);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blurBackground
							.getLayoutParams();
					if (params != null) {
						// The top area and blur background animate back to screenHeight and the
						// grid back to the full-state height, all over 1000 ms.
						blurBackground.startScroll(0, params.height, 0, screenHeight
								- params.height, 1000);
					}
					params = (RelativeLayout.LayoutParams) topArea.getLayoutParams();
					if (params != null) {
						topArea.startScroll(0, params.height, 0, screenHeight
								- params.height, 1000);
					}
					params = (RelativeLayout.LayoutParams) videoGrid.getLayoutParams();
					videoGrid.startScroll(0, params.height, 0, getHeightForState(STATE_VIDEO_LIST_FULL)
							- params.height, 1000);
					return true;
				default:
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * 获取对应状态下视频列表的最大高度
	 */
	private int getHeightForState(int state) {
		// The list-only height scales with the screen (1600 gives 1200 by integer math); every
		// other state uses the fixed ds726 dimension.
		int h;
		switch (state) {
		case STATE_VIDEO_LIST_ONLY:
			h = screenHeight * 3 / 4;
			break;
		case STATE_VIDEO_LIST_FULL:
			h = context.getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds726);
			break;
		default:
			h = context.getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds726);
			break;
		}
		return h;
	}

	/**
	 * 获取对应状态下点击区域的topMargin
	 */
	private int getTopMarginForState(int state) {
		// List-only uses the ds30 margin; full-list and every other state use ds180.
		int h;
		switch (state) {
		case STATE_VIDEO_LIST_ONLY:
			h = context.getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds30);
			break;
		case STATE_VIDEO_LIST_FULL:
			h = context.getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds180);
			break;
		default:
			h = context.getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds180);
			break;
		}
		return h;
	}

	/**
	 * 点击逐渐透出录像区域。
	 * 
	 */
	public void animateToState(final int targetState) {
		// Only the two list states animate; calls from any other state do nothing.
		if (state == STATE_VIDEO_LIST_FULL || state == STATE_VIDEO_LIST_ONLY) {
			final int videoListHeightOnly = context.getResources().getDimensionPixelSize(R.dimen.mv_dimen_ds100);
			RelativeLayout.LayoutParams paramsVideoGrid = (RelativeLayout.LayoutParams) videoGrid.getLayoutParams();
			// The top area and blur background head to two thirds of the full-state grid height,
			// e.g. 726 * 2 / 3 = 484 by integer division.
			int h = getHeightForState(STATE_VIDEO_LIST_FULL);
			if (screenHeight <= 0) {
				RelativeLayout.LayoutParams backgroundParam = (RelativeLayout.LayoutParams) blurBackground
						.getLayoutParams();
				if (backgroundParam != null && backgroundParam.height > 0) {
					screenHeight = backgroundParam.height;
				} else {
					screenHeight = MvEffectHelper.getScreenHeight(context);
				}
			}
			if (screenHeight > 0) {
				topArea.startScroll(0, screenHeight, 0, h * 2 / 3
						- screenHeight, 1000);
				blurBackground.startScroll(0, screenHeight, 0, h * 2 / 3
						- screenHeight, 1000);
				int y1 = videoListHeightOnly;
				// A recording target collapses the grid to 0; any other target collapses it to the
				// ds100 height.
				if (targetState == STATE_RECORDING) {
					y1 = 0;
				}
				videoGrid.startScroll(0, paramsVideoGrid.height, 0, y1
						- paramsVideoGrid.height, 1000);

				backButton.setVisibility(View.GONE);
				// The UI and state flip 500 ms into the 1000 ms animations. setRecordingUi sets
				// record-ready, then the next line replaces it with targetState.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						setRecordingUi(true);
						state = targetState;
					}
				}, 500);
			}
		}
	}

	/**
	 * 设置录像UI，控制UI显隐
	 */
	private void setRecordingUi(boolean showRecording) {
		// Toggles the recording controls against the list controls and notifies stateListener when
		// set. It sets the state to record-ready or full-list, and clears touching so a stale
		// press does not block later pulls.
		if (showRecording) {
			backButton.setVisibility(View.GONE);
			if (stateListener != null) {
				stateListener.onRecordingUiShown();
			}
			clickArea.setVisibility(View.GONE);
			titleBar.setVisibility(View.VISIBLE);
			bottomArea.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.VISIBLE);
			state = STATE_RECORD_READY;
		} else {
			titleBar.setVisibility(View.GONE);
			bottomArea.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			clickArea.setVisibility(View.VISIBLE);
			if (stateListener != null) {
				stateListener.onRecordingUiHidden();
			}
			state = STATE_VIDEO_LIST_FULL;
		}
		touching = false;
	}

	public boolean isInState(int targetState) {
		if (targetState == state) {
			return true;
		}
		return false;
	}

	public void setStateListener(FFmpegRecorderActivity.CameraPreview listener) {
		stateListener = listener;
	}

	public void release() {
		// Removes the pending delayed state switch posted by animateToState so it does not run
		// after the panel is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
