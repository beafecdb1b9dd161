/*
 * Declares its own LoadListener and FirstLoadListener, so listeners written for the typed list
 * don't plug in here. It inflates common_basic_list_view_layout and reads the same RefreshListView
 * styleable. footerPending starts false and is raised only by startRefresh and the mode-2 setup,
 * so setupFooter runs once on the first non-empty result after each startRefresh. An empty result
 * leaves the footer hidden until the next startRefresh. Failures go through loadFailed, which
 * stops the spinner and leaves a plain error hint with no retry tap; removeFooter takes the footer
 * view out of the list altogether.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.next.tieba.R;

/**
 * Single-type variant. It differs in refreshing on every first layout and hiding the footer on
 * stop.
 */
public class RefreshSingleTypeListView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BdListView.OnScrollToBottomListener {

    private BdListView listView;
    private SwipeRefreshLayout swipe_refresh;

    private LoadListener loadListener;

    private LoadMoreView footer;

    //footerview状态
    private boolean footerPending;
    //emptyview
    private View emptyView;
    private boolean emptyViewShown;
    /**
     * No setter exists in this class, so it stays 0 and the empty header always takes this view's
     * measured height.
     */
    private int emptyViewHeight;
    //是否正在加载
    private boolean loading;
    //是否有更多
    private boolean hasMore = true;

    private FirstLoadListener mFirstLoadListener;

    /**
     * Applied only inside setupFooter, so divider changes show once startRefresh has raised
     * footerPending and a non-empty result arrives.
     */
    private int dividerHeight;
    private int dividerColor;
    private int refreshType;

    private boolean allowSlideHorizontal = true;
    private float downX;
    private float downY;

    public RefreshSingleTypeListView(Context context) {
        this(context, null);
    }

    public RefreshSingleTypeListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RefreshSingleTypeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.common_basic_list_view_layout, this);
        // Same styleable and defaults as the typed list, so one set of XML attributes works for
        // both.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RefreshListView);
        refreshType = ta.getInteger(R.styleable.RefreshListView_refreshType, 0);
        dividerHeight = (int) ta.getDimension(R.styleable.RefreshListView_dividerHeight, 0);
        dividerColor = ta.getColor(R.styleable.RefreshListView_dividerColor, getResources().getColor(R.color.color_F2F2F2));
        ta.recycle();
        initViews(context);
    }

    /**
     * 初始化view和事件监听
     */
    private void initViews(Context context) {

        listView = (BdListView) findViewById(R.id.listview);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        switch (refreshType) {
            case 0:
                //允许下拉刷新和上拉加载
                swipe_refresh.setEnabled(true);
                initFooter(context);
                break;
            case 2:
                swipe_refresh.setEnabled(false);
                initFooter(context);
                // Raised by hand because footerPending starts false; otherwise setupFooter below
                // would skip.
                footerPending = true;
                setupFooter();
                break;
            default:
                break;
        }

        if (swipe_refresh.isEnabled()) {
            swipe_refresh.setOnRefreshListener(this);
            this.registerLayoutListener();
        }

        swipe_refresh.setColorSchemeResources(R.color.color_f62792);
        swipe_refresh.setProgressBackgroundColorSchemeColor(-1);
    }

    boolean showRefresh = false;

    /**
     * 设置一进页面的时候是否显示刷新动画
     */
    public void setShowRefresh(boolean bool) {
        showRefresh = bool;
    }

    private void registerLayoutListener() {
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs for the first layout pass only.
                RefreshSingleTypeListView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // In mode 0 this also raises footerPending, so the first onLoadComplete sets the
                // footer up.
                startRefresh();
                if (mFirstLoadListener != null) {
                    mFirstLoadListener.onFirstLoad();
                }
            }
        });
    }

    private void initFooter(Context context) {
        footer = new LoadMoreView(context);
        footer.createView();
        listView.setNextPage(footer);
        listView.setOnSrollToBottomListener(this);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        listView.setOnScrollListener(onScrollListener);

    }

    /**
     * 设置分割的高度
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        requestLayout();
        invalidate();
    }

    /**
     * 设置分割颜色 默认灰色
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        requestLayout();
        invalidate();
    }

    @Override
    public void onRefresh() {
        // Called by SwipeRefreshLayout on a user pull; without a loadListener nothing happens.
        if (loadListener != null) {
            loadListener.onRefresh();
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Receives both pull-down refreshes and load-more requests.
     */
    public void setOnRefreshListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onScrollToBottom() {
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        if (swipe_refresh != null && swipe_refresh.isRefreshing()) {
            swipe_refresh.setRefreshing(false);
        }
        // hideFooter detaches the bottom listener too, so load-more stays off until startRefresh
        // and a non-empty result set the footer up again.
        hideFooter();
    }

    /**
     * 获取ListView
     *
     * @return ListView
     */
    public BdListView getListView() {
        return listView;
    }

    /**
     * 手动下拉获取数据
     */
    public void startRefresh() {
        if (swipe_refresh != null && swipe_refresh.isEnabled()) {
            swipe_refresh.setRefreshing(true);
        }
        // Raised even in mode 2, where the spinner stays off, so the next non-empty result shows
        // the footer and reattaches the bottom listener.
        footerPending = true;
    }

    /**
     * 加载完成
     */
    public void onLoadComplete() {
        updateEmptyView(false);
    }

    public void updateEmptyView(final boolean empty) {

        // Loading is cleared and the spinner stopped for every outcome.
        this.loading = false;
        if (swipe_refresh != null && swipe_refresh.isRefreshing()) {
            swipe_refresh.setRefreshing(false);
        }
        if (empty && emptyViewShown) {
            // do nothing
        } else if (empty && emptyView != null) {
            this.emptyViewShown = true;
            // With this view measured at 1200 px the header is 1200 px tall; before the first
            // measure it would be 0.
            int height = this.getMeasuredHeight();
            if (this.emptyViewHeight != 0) {
                height = this.emptyViewHeight;
            }
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            emptyView.setLayoutParams(lp);
            listView.addHeaderView(emptyView, 0, false);
            // Unlike the typed list, footerPending is left alone here, so after an empty result
            // the footer comes back only once startRefresh has run.
            this.hideFooter();
        } else if (emptyViewShown && emptyView != null) {
            // A non-empty result after an empty one removes the header; whether the footer returns
            // then depends on footerPending below.
            listView.removeHeaderView(emptyView);
            this.emptyViewShown = false;
        }

        if (!empty) {
            setupFooter();
            showLoading();
        }
    }

    private void setupFooter() {

        // Example: after startRefresh come two onLoadComplete calls. The first shows the footer
        // and clears footerPending; the second only resets the footer text through showLoading.
        if (footer != null && footerPending) {
            //添加foot
            footer.show();

            listView.setOnSrollToBottomListener(this);
            footer.showLoading(R.string.loading_text_with_ellipsis);
            //显示分隔线
            listView.setDivider(new ColorDrawable(dividerColor));
            listView.setDividerHeight(dividerHeight);
            footerPending = false;
        }
    }

    public void showNoMore() {
        if (footer != null) {
            footer.showHint(R.string.list_no_more);
        }
    }

    /**
     * A load failed: the spinner stops and the footer shows the error hint.
     */
    public void loadFailed() {
        // Spinner and loading are reset as in updateEmptyView, but the bottom listener is left as
        // it is.
        this.loading = false;
        if (swipe_refresh != null && swipe_refresh.isRefreshing()) {
            swipe_refresh.setRefreshing(false);
        }
        if (footer != null) {
            // Uses showHint with data_load_error and sets no click listener, unlike the retry hint
            // in the typed list.
            footer.showHint(R.string.data_load_error);
        }
    }

    public void showLoading() {
        if (footer != null) {
            footer.showLoading(R.string.list_loading);
        }
    }

    public void hideFooter() {
        if (footer != null) {
            footer.hide();
            listView.setOnSrollToBottomListener(null);
        }
    }

    public void removeFooter() {
        if (footer != null) {
            // The footer field stays set, so later footer calls still reach the LoadMoreView while
            // the list no longer holds its view.
            listView.removeFooterView(footer.getView());
        }

    }

    /**
     * 设置点击监听
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }


    public interface LoadListener {
        //下拉刷新 回调
        void onRefresh();

        //上拉加载 回调
        void onLoadMore();

    }

    public interface FirstLoadListener {
        void onFirstLoad();
    }

    public void setOnFirstLoadListener(FirstLoadListener listener) {
        this.mFirstLoadListener = listener;
    }

    /**
     * 是否可以水平滑动
     */
    public void setisAllowSlideHorizontal(boolean capable) {
        allowSlideHorizontal = capable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each gesture starts by letting the parent intercept.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                // Example: down at x=300 and a move to x=180 give 120 > 100, so the parent is told
                // not to intercept; only horizontal distance is compared.
                if (allowSlideHorizontal && (moveX - downX > 100 || downX - moveX > 100)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                // Up, cancel and other actions give interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
