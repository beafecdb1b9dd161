/*
 * Hosts a reply list, a navigation bar, an optional status bar spacer and a loading area, and lets
 * the whole layout be dragged downward to dismiss it. While the ReplyListScrollHelper reports the
 * list as expanded, onInterceptTouchEvent tracks the gesture and takes it over once a downward
 * drag passes the touch slop. onTouchEvent then scrolls this view by the drag distance and, on
 * release, either calls TouchListener.finish or animates back to the top. downY and one
 * VelocityTracker carry state between the two handlers. setListner must come before
 * setNavigationBar, which builds the helper with whatever listener is set at that moment, and
 * setNavigationBar must run before any touch or setCallback, since both use the helper.
 */
package com.baidu.next.tieba.reply.view;

import com.baidu.next.tieba.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.widget.RefreshListView;

public class FloatScrollView extends RelativeLayout {
	
	private View navigationBar = null;
	private ViewGroup navigationBarParent = null;
	private ReplyListScrollHelper controller = null;
	private RefreshListView refreshListView;
	private FrameLayout loadingView = null;
	private View loadingParent = null;
	
	private View statusBarView;
	
	public interface TouchListener {
		void finish();

		void onTouch(MotionEvent ev);
	}
	
	private TouchListener touchListener;
	
	private ObjectAnimator scrollAnimator;
	
	/**
	 * -1 means no drag is tracked; it is set on ACTION_DOWN only while the list is expanded.
	 */
	private int downY = -1;
	private int lastDownY = -1;
	private View coverView;
	
	private VelocityTracker velocityTracker = null;
	
	
	public FloatScrollView(Context context) {
		super(context);
		initView();
	}
	
	public void setCoverBg(View view) {
		this.coverView = view;
	}
	
	public FloatScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public FloatScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setNavigationBar(View navigationBar) {
		this.navigationBar = navigationBar;
		
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Places the bar below the placeholder view inside navigationBarParent.
		layoutParam.addRule(RelativeLayout.BELOW, R.id.navigation_bar_empty_holder);
		
		this.navigationBarParent.addView(this.navigationBar, layoutParam);
		
		controller = new ReplyListScrollHelper(getContext(), refreshListView, navigationBarParent, navigationBar, statusBarView, this.touchListener);
	}
	
	public static interface ScrollReadyListener {
		void onReady();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.float_scroll_view, this, true);
		
		this.refreshListView = (RefreshListView) this.findViewById(R.id.reply_refresh_view);
		this.refreshListView.setFootBg(R.color.reply_bg);
		this.refreshListView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		this.navigationBarParent = (ViewGroup) findViewById(R.id.navigation_bar_parent);
		
		statusBarView = initStatusBar();
		
		loadingView = (FrameLayout) findViewById(R.id.loading);
		
		loadingParent = findViewById(R.id.reply_loading_parent);
	}
	
	/**
	 * Returns the spacer sized to the system status bar height when immersive sticky style is
	 * available; otherwise it hides the spacer and returns null, which is what the scroll helper
	 * then receives.
	 */
	private View initStatusBar() {
		View statusBar = findViewById(R.id.navigation_bar_status_bar);
		if (UtilHelper.canUseStyleImmersiveSticky()) {
			statusBar.setVisibility(View.VISIBLE);
			
			LayoutParams layoutParams = (LayoutParams) statusBar.getLayoutParams();
			layoutParams.height = UtilHelper.getStatusBarHeight();
		} else {
			statusBar.setVisibility(View.GONE);
			statusBar = null;
		}

		return statusBar;
	}
	
	public View getNavigationBar() {
		return navigationBar;
	}
	
	public RefreshListView getRefreshListView() {
		return this.refreshListView;
	}
	
	public void setListner(TouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public void setCallback(ScrollReadyListener listener) {
		controller.resizeSpacers(listener);
	}
	
	public FrameLayout getLoadingView() {
		return loadingView;
	}
	
	public void bringLoadingParentToFront() {
		loadingParent.bringToFront();
	}

	public View getNaviagationBarParent() {
		return navigationBarParent;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			trackVelocity(ev);
			// Only downward movement scrolls. With downY 100 and y 350 the view scrolls to -250
			// and the cover alpha becomes 0.75.
			if (downY > -1 && y > downY) {
				scrollTo(0, -(y - downY));

				updateCoverAlpha();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			downY = -1;
			// A pull of more than 400 pixels dismisses regardless of speed.
			if (-getScrollY() > 400) {
				if (touchListener != null)
					touchListener.finish();
			} else {
				// Velocity is in pixels per second, positive downward, so a flick faster than 3000
				// dismisses even after a short pull.
				if (getYScrollVelocity() > 3000) {
					if (touchListener != null)
						touchListener.finish();
				} else {
					restorePosition();
				}
			}
			
			recycleVelocityTracker();
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			downY = -1;
			restorePosition();
			recycleVelocityTracker();
		}

		return true;
	}
	

	/**
	 * Alpha is (scrollY + 1000) / 1000, so it falls linearly from 1 at rest to 0 at a 1000-pixel
	 * pull.
	 */
	private void updateCoverAlpha() {
		if (coverView != null)
			coverView.setAlpha((1.0f * (getScrollY() + 1000) / 1000));
	}
	
	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		if (touchListener != null) {
			touchListener.onTouch(ev);
		}

		boolean doAdd = true;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.isExpanded()) {
				downY = (int) ev.getY();
				trackVelocity(ev);
			}

		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (controller.isExpanded() && downY > 0) {
				trackVelocity(ev);
				// The scaled touch slop keeps small jitter from stealing the gesture from the
				// list; returning true sends later events to onTouchEvent.
				if ((int) ev.getY() - downY > ViewConfiguration.get(getContext().getApplicationContext()).getScaledTouchSlop()) {
					return true;
				}
			} else {
				downY = -1;
				
				recycleVelocityTracker();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			downY = -1;
			
			recycleVelocityTracker();
		}

		if (doAdd)
			doAdd = super.onInterceptTouchEvent(ev);

		return doAdd;
	}
	
	private void restorePosition() {
		if (scrollAnimator != null) scrollAnimator.cancel();
		animateToTop();
	}

	private void animateToTop() {
		// ObjectAnimator resolves "scrollPosition" to setScrollPosition, so each frame over 250 ms
		// scrolls toward 0 and updates the cover alpha.
		scrollAnimator = ObjectAnimator.ofInt(this, "scrollPosition", new int[] { getScrollY(), 0 });
		scrollAnimator.setDuration(250).start();
	}

	public void setScrollPosition(int value) {
		scrollTo(0, value);
		
		updateCoverAlpha();
	}
	
	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
	}
	
	
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	/**
	 * Returns 0 when no gesture is being tracked.
	 */
	private int getYScrollVelocity() {
		if (velocityTracker == null)
			return 0;
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getYVelocity();		
	}
	
	
	/**
	 * If the list shows position 0 at its top, jumps to position 1.
	 */
	public void ensureListScrolled() {
		if (refreshListView.getListView().getFirstVisiblePosition() == 0) {
			refreshListView.getListView().setSelection(1);
		}
	}

	public int getNavBarheight() {
		return navigationBar != null ? navigationBar.getHeight() : 0;
	}

}
