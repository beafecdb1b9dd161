/*
 * The refreshType attribute fixes the mode at construction. Mode 0 turns pull-down on and creates
 * a footer that waits for the first non-empty result. Mode 2 turns pull-down off and sets the
 * footer up at once. Any other value creates no footer, so every null-checked footer method then
 * does nothing. Callers report results through updateEmptyView or onLoadComplete, which stop the
 * spinner, swap an optional empty-view header in or out, and set the footer up; stopRefresh
 * instead turns the footer into a tap-to-retry error. Horizontal drags past 100 px keep the parent
 * from taking the touch stream.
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
import android.widget.FrameLayout;

import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.adp.widget.ListView.BdTypeListView;
import com.baidu.next.tieba.R;

/**
 * Swipe-to-refresh list with a load-more footer, the typed-list variant. Pull-down calls
 * onRefresh and reaching the bottom calls onLoadMore.
 */
public class RefreshListView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, BdListView.OnScrollToBottomListener {

    private BdTypeListView listView;
    private SwipeRefreshLayout swipe_refresh;

    private LoadListener loadListener;

    private LoadMoreView footer;

    //刷新类型
    private int refreshType;
    //footerview状态
    private boolean footerPending = true;
    //emptyview
    private View emptyView;
    /**
     * True while emptyView sits in the list as a header, so repeated empty results add it only
     * once.
     */
    private boolean emptyViewShown;
    /**
     * 0 means the empty view takes this view's measured height instead.
     */
    private int emptyViewHeight;
    //是否正在加载
    private boolean loading;
    //是否有更多
    private boolean hasMore = true;

    private FirstLoadListener mFirstLoadListener;

    /**
     * The divider values reach the list only inside setupFooter. A change through setDividerHeight
     * or setDividerColor therefore shows only when setupFooter runs again, after an empty result
     * has raised footerPending.
     */
    private int dividerHeight;
    private int dividerColor;

    private boolean allowSlideHorizontal = true;
    private float downX;
    private float downY;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated before initViews, which looks up listview and swipe_refresh inside this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.common_type_list_view_layout, this);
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

        listView = (BdTypeListView) findViewById(R.id.listview);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        switch (refreshType) {
            case 0:
                //允许下拉刷新和上拉加载
                swipe_refresh.setEnabled(true);
                initFooter(context);
                break;
            // Pull-down is off, so the check below skips the refresh listener and the first-layout
            // callback; with no refresh to wait for, the footer is set up straight away.
            case 2:
                swipe_refresh.setEnabled(false);
                initFooter(context);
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

    public void addHeaderView(View v) {
        if (listView != null) {
            listView.addHeaderView(v);
        }
    }

    /**
     * Read once, on the first global layout, so it must be set before that pass.
     */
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
                // Removing itself first makes the body run for the first layout pass only.
                RefreshListView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (showRefresh) {
                    // setRefreshing(true) only shows the spinner; SwipeRefreshLayout does not call
                    // onRefresh for it, so fetching the data is left to the FirstLoadListener or
                    // the caller.
                    startRefresh();
                }
                if (mFirstLoadListener != null) {
                    mFirstLoadListener.onFirstLoad();
                }
            }
        });
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        listView.setOnScrollListener(onScrollListener);

    }


    private void initFooter(Context context) {
        footer = new LoadMoreView(context);
        footer.createView();
        // setupFooter attaches the bottom listener again when it runs, and hideFooter is the call
        // that removes it.
        listView.setNextPage(footer);
        listView.setOnSrollToBottomListener(this);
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
        // Called by SwipeRefreshLayout on a user pull and by the retry tap in showLoadError;
        // without a loadListener nothing happens.
        if (loadListener != null) {
            loadListener.onRefresh();
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setEmptyViewWithHeight(View emptyView, int emptyViewHeight) {
        this.emptyView = emptyView;
        this.emptyViewHeight = emptyViewHeight;
    }

    public void setOnRefreshListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 设置是否有更多
     *
     * @param hasMore 数据为空时，设置为false
     */
    public void setHasMore(boolean hasMore) {
        this.loading = false;
        // Only switches the footer text. It doesn't attach the bottom listener again, so load-more
        // stays off after hideFooter until setupFooter or restoreFooter runs.
        this.hasMore = hasMore;
        if (hasMore) {
            showLoading();
        } else {
            showNoMore();
        }
    }

    @Override
    public void onScrollToBottom() {
        // Reached only while this view is the list's bottom listener; hideFooter detaches it, and
        // initFooter, setupFooter and restoreFooter attach it.
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    /**
     * 获取ListView
     *
     * @return ListView
     */
    public BdTypeListView getListView() {
        return listView;
    }

    /**
     * 手动下拉获取数据
     */
    public void startRefresh() {
        if (swipe_refresh != null && swipe_refresh.isEnabled()) {
            swipe_refresh.setRefreshing(true);
        }
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        if (swipe_refresh != null && swipe_refresh.isRefreshing()) {
            swipe_refresh.setRefreshing(false);
        }
        // Runs even when no refresh was active, so calling stopRefresh after a successful load
        // still puts the error hint into an existing footer.
        showLoadError();
    }

    /**
     * 加载完成
     */
    public void onLoadComplete() {
        updateEmptyView(false);
    }

    public void updateEmptyView(final boolean empty) {

        // Loading is cleared and the spinner stopped for every outcome, empty or not.
        this.loading = false;
        if (swipe_refresh != null && swipe_refresh.isRefreshing()) {
            swipe_refresh.setRefreshing(false);
        }
        // Example: two empty results in a row add the header once. A later non-empty result
        // removes it and, with footerPending raised, sets the footer up again.
        if (empty && emptyViewShown) {
            // do nothing
        } else if (empty && emptyView != null) {
            this.emptyViewShown = true;
            // With this view measured at 1200 px and emptyViewHeight 0, the header is 1200 px
            // tall; after setEmptyViewWithHeight(v, 600) it is 600 px. Before the first measure
            // the measured height is 0.
            int height = this.getMeasuredHeight();
            if (this.emptyViewHeight != 0) {
                height = this.emptyViewHeight;
            }
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            emptyView.setLayoutParams(lp);
            listView.addHeaderView(emptyView, 0, false);
            // Also detaches the bottom listener, so load-more stops while the empty view shows;
            // the next non-empty result sets the footer up again.
            this.hideFooter();
            footerPending = true;
        } else if (emptyViewShown && emptyView != null) {
            listView.removeHeaderView(emptyView);
            this.emptyViewShown = false;
        }

        if (!empty) {
            // The first non-empty result, and the first after an empty one, shows the footer.
            setupFooter();
            showLoading();
        }
    }

    private void setupFooter() {

        // Runs at most once per cycle: footerPending starts true, is cleared here, and is raised
        // again only when the empty view is shown.
        if (footer != null && footerPending) {
            //添加foot
            footer.show();

            listView.setOnSrollToBottomListener(this);
            // updateEmptyView follows this with showLoading, which swaps in the list_loading text.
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

    public void showLoading() {
        if (footer != null) {
            footer.showLoading(R.string.list_loading);
        }
    }

    /**
     * For a list that shows one item and pages nothing: no pull to refresh and no footer.
     */
    public void setupRefreshControl() {
        if (swipe_refresh != null) {
            swipe_refresh.setEnabled(false);
        }
        hideFooter();
    }

    public void hideFooter() {
        if (footer != null) {
            footer.hide();
            // Detaching the listener is what stops load-more while the footer is hidden.
            listView.setOnSrollToBottomListener(null);
        }
    }

    /**
     * 触摸显示重试，点击重试
     */
    private void showLoadError() {
        if (footer != null) {
            this.loading = false;
            footer.showPlainHint(R.string.load_error);
            // Installs a fresh click listener on each call. A tap refreshes the whole list through
            // onRefresh when it already holds data, and asks for the next page through
            // onScrollToBottom when it is empty.
            footer.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listView.getData().size() > 0) {
                        onRefresh();
                    } else {
                        onScrollToBottom();
                    }
                }
            });
        }
    }


    /**
     * Undoes hideFooter without touching footerPending or the divider.
     */
    public void restoreFooter() {
        if (footer != null) {
            footer.show();
            listView.setOnSrollToBottomListener(this);
        }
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
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                // Example: down at x=50 and a move to x=160 give 110 > 100, so the parent may not
                // intercept and this list keeps the drag. At x=140 the difference is 90 and the
                // parent may take it. Only x is compared.
                if (allowSlideHorizontal && (moveX - downX > 100 || downX - moveX > 100)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                // Up, cancel and other actions hand interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置footview背景
     */
    public void setFootBg(int color) {
        // Takes a color resource id, resolved through getResources(); it needs a footer, so mode 0
        // or 2.
        footer.setBackgroundColor(getResources().getColor(color));
    }
}
