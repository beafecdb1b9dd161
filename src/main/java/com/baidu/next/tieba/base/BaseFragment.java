/*
 * Base fragment that tags its message listeners and messages with one per-instance id and manages
 * an attached loading view. It calls lazyload whenever the page becomes visible. On resume it
 * notifies subclasses if the login state changed while the page was away. When the page pauses
 * while visible, it reports how long it stayed, using a PageStayDuration built once from
 * getCurrentPageKey and the host BaseActivity's source keys.
 */
package com.baidu.next.tieba.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.MessageListener;
import com.baidu.adp.framework.message.Message;
import com.baidu.next.tieba.BaseApplication;
import com.ralnevio.v4.attach.LoadingView;

/**
 * Fragment 基类，与 BaseActivity 对应：页面范围的消息监听、加载视图、登录状态变化、页面停留统计，
 * 以及对用户可见时的延迟加载（lazyload）。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * This one id tags this fragment's untagged listeners and messages, so they can be told apart
     * from other pages'.
     */
    private BdUniqueId mUniqueId = BdUniqueId.gen();
    /**
     * 当前是否对用户可见（ViewPager 里的当前页）
     */
    protected boolean isVisible = false;
    /**
     * Login state from the last check; onResume compares against it to detect a change made
     * elsewhere.
     */
    private boolean mIsLogin = false;
    private LoadingView loadingView;
    private View loadingRootView;
    private PageStayDuration pageStayDurationItem;
    /**
     * Set on each resume; onPause measures the stay from it, and 0 means there has been no resume
     * yet.
     */
    private long lastResumeTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsLogin = BaseApplication.isLogin();
    }

    /**
     * ViewPager 切到本页时为 true；每次变为可见都调用一次 lazyload。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Runs on every switch to visible, not only the first, so subclasses must guard against
        // repeat loads themselves.
        if (isVisibleToUser) {
            lazyload();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        if (!hidden) {
            lazyload();
        }
    }

    /**
     * 页面对用户可见时调用，子类在这里开始首次加载
     */
    protected void lazyload() {
    }

    @Override
    public void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
        boolean isLogin = BaseApplication.isLogin();
        // 与 BaseActivity 相同：不在前台期间登录状态变了，回来时通知一次
        if (mIsLogin != isLogin) {
            mIsLogin = isLogin;
            onUserChanged(mIsLogin);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only time spent visible is reported. The cached item is reused, and each pause
        // overwrites its duration with that one visit's length; for example, resuming at 1000 and
        // pausing at 4000 reports 3000.
        if (lastResumeTime != 0 && isVisible) {
            PageStayDuration item = getPageStayDurationItem();
            item.setStayDuration(System.currentTimeMillis() - lastResumeTime);
            PageStayReporter.getInstance().report(getPageContext(), item, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingRootView != null) {
            // Detaches the loading view from the last root given to showLoadingView.
            hideLoadingView(loadingRootView);
        }
        pageStayDurationItem = null;
    }

    /**
     * 登录状态变化时调用
     */
    protected void onUserChanged(boolean isLogin) {
    }

    @Override
    public void onClick(View v) {
    }

    public BdUniqueId getUniqueId() {
        return mUniqueId;
    }

    public BaseActivity getBaseFragmentActivity() {
        return (BaseActivity) getActivity();
    }

    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    public Context getPageContext() {
        return getActivity();
    }

    /**
     * 已添加到页面并且没有被隐藏
     */
    public boolean isShow() {
        return isAdded() && !isHidden();
    }

    /**
     * 监听没有 tag 时打上本页面的 tag，再注册到消息总线
     */
    public void registerListener(MessageListener listener) {
        // A null listener skips tagging but is still passed to MessageManager.
        if (listener != null && listener.getTag() == null) {
            listener.setTag(mUniqueId);
        }
        MessageManager.getInstance().registerListener(listener);
    }

    public void unRegisterListener(MessageListener listener) {
        MessageManager.getInstance().unRegisterListener(listener);
    }

    public boolean sendMessage(Message message) {
        if (message == null) {
            return false;
        }
        // A message that already has a tag keeps it; only untagged ones get this page's id.
        if (message.getTag() == null) {
            message.setTag(mUniqueId);
        }
        return MessageManager.getInstance().sendMessage(message);
    }

    public void showLoadingView(View rootView) {
        loadingRootView = rootView;
        // The loading view is created once, on first use, and reused; the root is remembered so
        // onDestroy can detach it.
        if (loadingView == null) {
            loadingView = new LoadingView(getActivity());
        }
        loadingView.showLoading();
        loadingView.attachAtEnd(rootView);
    }

    public void showNetView(LoadingView.RefreshListener refreshListener) {
        // This has no effect unless showLoadingView has run at least once.
        if (loadingView != null) {
            loadingView.showNetError();
            loadingView.setRefreshListener(refreshListener);
        }
    }

    public void hideLoadingView(View rootView) {
        if (loadingView != null) {
            loadingView.detach(rootView);
        }
    }

    public String getCurrentPageKey() {
        // The default is null, which makes PageStayReporter skip the report; subclasses override
        // this to be counted.
        return null;
    }

    public PageStayDuration getPageStayDurationItem() {
        if (pageStayDurationItem == null) {
            pageStayDurationItem = new PageStayDuration();
            pageStayDurationItem.setPageKey(getCurrentPageKey());
            if (getActivity() instanceof BaseActivity) {
                // Source keys are added only when the host is a BaseActivity;
                // getBaseFragmentActivity casts unconditionally, so it is called only after this
                // check.
                pageStayDurationItem.setSourceKeys(getBaseFragmentActivity().getCurrentPageSourceKeyList());
            }
        }
        return pageStayDurationItem;
    }
}
