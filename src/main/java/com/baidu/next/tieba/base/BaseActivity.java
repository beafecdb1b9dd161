/*
 * Base screen behaviour for the app's activities. In onCreate it optionally wraps the window in a
 * swipe-back layout, which starts disabled. It also copies the query parameters of a browsable
 * VIEW link into intent extras, applies immersive status-bar styling and sets the enter
 * transition. Every setContentView variant then sizes the status_bar placeholder view. Keyboard
 * height and visibility hooks fire only after a subclass calls addGlobalLayoutListener, which
 * infers both from view heights. onResume and onPause time the visible span and report it with the
 * page's source keys, and finish may launch the main activity when this is the last activity in
 * its task.
 */
package com.baidu.next.tieba.base;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.base.BdBaseFragmentActivity;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.safe.ResourcesWrapper;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.adp.widget.SwipeBackLayout;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.util.KeyboardAdjust;
import com.baidu.next.tieba.util.ListUtils;
import com.baidu.next.tieba.util.UiHelper;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.ralnevio.v4.attach.LoadingDialog;
import com.ralnevio.v4.attach.LoadingView;
import com.ralnevio.v4.gpu.GpuHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BaseActivity<T> extends BdBaseFragmentActivity<T> implements IBaseActivity {
    /**
     * Remembered by showLoadingView so onDestroy can detach the loading view from the same root it
     * was attached to.
     */
    private View loadingRootView;

    /**
     * Created lazily on the first showLoadingView call and reused after that; showNetView does
     * nothing until it exists.
     */
    private LoadingView loadingView;
    /**
     * 是否添加SwipeBackLayout控件
     */
    private boolean isAddSwipeBackLayout = true;
    /**
     * Stays null when the swipe-back flag was false at onCreate, so every swipe method below
     * checks for null first.
     */
    protected SwipeBackLayout mSwipeBackLayout;

    /**
     * Login state seen at onCreate or the last onResume; onResume compares against it to decide
     * whether to call onUserChanged.
     */
    protected boolean mIsLogin = false;
    private boolean mLayoutHasInit = false;
    /**
     * Tallest content height seen so far, which the layout listener treats as the height with the
     * keyboard hidden.
     */
    private int mMaxHeight = 0;
    /**
     * Content height at the previous layout pass, so an unchanged height does not raise the height
     * hook again.
     */
    private int mPreHeight = 0;
    /**
     * Height of the content frame's first child at the last pass; 0 means not yet measured and
     * counts as keyboard hidden.
     */
    private int mAboveKeyboardHeight = 0;
    protected DialogBuilder mBdAlertDialog;
    protected LoadingDialog mPinkCircleProgressDialog;

    protected boolean lightStatusBar = true;
    // 标识 finish 之后是否拉起首页
    private boolean mIsStartMainActivityWhenFinish = true;

    /**
     * Starts as the device capability check; onCreate replaces it with the styling helper's result
     * when it was true.
     */
    private boolean mUseStyleImmersiveSticky = UtilHelper.canUseStyleImmersiveSticky();

    private KeyboardAdjust mKeyboardAdjust = null;
    private long lastResumeTime;
    public static final byte KEYBOARD_STATE_INIT = -1;// 键盘显示状态KEYBOARD_STATE_HIDE | KEYBOARD_STATE_SHOW
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    private Context mPageContext;
    private PageStayDuration pageStayDurationItem;
    private ResourcesWrapper resourcesWrapper;

    /**
     * Caches getActivity() on the first successful call; if resolving it throws, the trace is
     * printed and null is returned until a later call succeeds.
     */
    public Context getPageContext() {
        try {
            if (mPageContext == null) {
                mPageContext = getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPageContext;
    }

    /**
     * Takes effect only if called before this class's onCreate runs, since that is where the flag
     * is read.
     */
    public void setIsAddSwipeBackLayout(boolean isAddSwipeBackLayout) {
        this.isAddSwipeBackLayout = isAddSwipeBackLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The swipe layout is attached before super.onCreate and left disabled; subclasses turn it
        // on through setSwipeBackEnabled.
        if (isAddSwipeBackLayout) {
            mSwipeBackLayout = new SwipeBackLayout(getActivity());
            mSwipeBackLayout.attachToActivity(getActivity());
            mSwipeBackLayout.setSwipeBackEnabled(false);
        }
        super.onCreate(savedInstanceState);
        dealFromH5();
        if (mUseStyleImmersiveSticky) {
            mUseStyleImmersiveSticky = UtilHelper.useNavigationBarStyleImmersiveSticky(getActivity(), lightStatusBar);
        }

        if (getGpuSwitch()) {
            GpuHelper.getInstance().enable(getActivity());
        }
        enterExitAnimation();
        // Snapshot so the first onResume calls onUserChanged only if the login state changed in
        // between.
        mIsLogin = BaseApplication.isLogin();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        __init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        __init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        __init();
    }

    /**
     * Runs after every setContentView variant so a status_bar view in the new layout gets the
     * status bar's height; layouts without that id are left unchanged.
     */
    private void __init() {
        if (mUseStyleImmersiveSticky) {
            View statusBarView = findViewById(R.id.status_bar);
            if (statusBarView != null) {
                ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
                params.height = UtilHelper.getStatusBarHeight();
                statusBarView.setLayoutParams(params);
            }
        }
    }

    /**
     * 处理从H5跳转客户端的逻辑
     */
    private void dealFromH5() {
        Intent intent = getIntent();
        // Only browser-opened links qualify: the intent needs data, the BROWSABLE category and
        // ACTION_VIEW. For example, a query of ?id=5&tab=hot adds string extras id "5" and tab
        // "hot"; a repeated name gets its first value.
        if (intent != null && intent.getData() != null && intent.getCategories() != null
                && intent.getCategories().contains(Intent.CATEGORY_BROWSABLE)
                && TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())) {
            Uri uri = intent.getData();
            // Opaque URIs, such as a mailto: link, have no query parameters and are skipped.
            Set<String> paramNameSet = uri.isOpaque() ? null : uri.getQueryParameterNames();
            if (paramNameSet != null) {
                for (String name : paramNameSet) {
                    intent.putExtra(name, uri.getQueryParameter(name));
                }
            }
        }
    }

    /**
     * 设置入场动画
     */
    public void enterExitAnimation() {
        // The new screen slides in from the right while the old one fades; closeAnimation is the
        // reverse pair used by finish.
        overridePendingTransition(R.anim.in_from_right, R.anim.fade_out);
    }

    public void closeAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.out_to_right);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 设置loadingview
     */
    public void showLoadingView(View rootView) {
        loadingRootView = rootView;
        if (loadingView == null) {
            loadingView = new LoadingView(this);
        }
        loadingView.showLoading();
        loadingView.attachAtEnd(rootView);
    }

    /**
     * Switches the existing loading view to its network-error state and attaches the retry
     * listener.
     */
    public void showNetView(LoadingView.RefreshListener mRefreshListener) {
        if (loadingView != null) {
            loadingView.showNetError();
            loadingView.setRefreshListener(mRefreshListener);
        }
    }

    /**
     * 移除loadingview
     */
    public void hideLoadingView(View rootView) {
        if (loadingView != null) {
            loadingView.detach(rootView);
        }
    }

    /**
     * 登录状态变化时调用
     */
    protected void onUserChanged(boolean isLogin) {

    }

    /**
     * 设置采用状态栏图标沉浸模式
     */
    public void setUseStyleImmersiveSticky(boolean useStyle) {
        mUseStyleImmersiveSticky = useStyle;
    }

    protected void addGlobalLayoutListener() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        try {
                            int curHeight = 0;
                            View v = getRootView();
                            if (v != null) {
                                curHeight = v.getHeight();
                            }
                            // Full window height, used as the base for the two-thirds limit in
                            // both checks below.
                            int displayHeight = getWindow().getDecorView().getRootView().getHeight();

                            // 保存初始高度
                            if (!mLayoutHasInit) {
                                // The first pass records the current height; later passes only
                                // raise the maximum, so shrinking means something such as the
                                // keyboard is covering content.
                                mLayoutHasInit = true;
                                mMaxHeight = curHeight;
                            } else {
                                mMaxHeight = mMaxHeight < curHeight ? curHeight : mMaxHeight;
                            }
                            if (mLayoutHasInit && mMaxHeight > curHeight) {
                                if (curHeight != mPreHeight) {
                                    // Example: maximum 1800 and current 1100 give 700. With a 1920
                                    // window the limit is 1280, so 700 is stored and reported if
                                    // the application accepts it and it differs from the stored
                                    // height.
                                    int keyboardHeight = mMaxHeight - curHeight;
                                    // 获取软键盘高度，并且软键盘高度还有临界值（不大于屏幕高度的2/3），且变化后的高度和以前不同，才触发onKeyboardHeightChanged事件
                                    if (BaseApplication.getInst().isKeyboardHeightCanSet(keyboardHeight) && keyboardHeight < displayHeight * 2 / 3 && BaseApplication.getInst().getKeyboardHeight() != keyboardHeight) {
                                        BaseApplication.getInst().setKeyboardHeight(keyboardHeight);
                                        onKeyboardHeightChanged(keyboardHeight);
                                    }
                                }
                            }
                            // The visibility check runs on every pass, whether or not a new height
                            // was reported.
                            raiseOnKeyboardVisibilityChanged(displayHeight);
                            mPreHeight = curHeight;
                        } catch (Exception e) {
                        }
                    }

                    private void raiseOnKeyboardVisibilityChanged(int displayHeight) {
                        View v = getRootView();
                        if (v instanceof ViewGroup) {
                            View child = ((ViewGroup) v).getChildAt(0);
                            if (child != null) {
                                int newHeight = child.getHeight();
                                if (newHeight != mAboveKeyboardHeight) {
                                    // This is the new state: visible when the
                                    // first child is shorter than two thirds of the window. For
                                    // example, with a 1920 window the threshold is 1280, so a 1000
                                    // child counts as visible.
                                    boolean visibleNow = newHeight < displayHeight * 2 / 3;
                                    // An unmeasured previous height of 0 counts as hidden, so the
                                    // first short measurement reports the keyboard as visible.
                                    boolean wasVisible = mAboveKeyboardHeight != 0 && mAboveKeyboardHeight < displayHeight * 2 / 3;
                                    if (visibleNow != wasVisible) {
                                        onKeyboardVisibilityChanged(visibleNow);
                                    }
                                    mAboveKeyboardHeight = newHeight;
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Returns the content frame, or null when the lookup throws or the view is absent.
     */
    private View getRootView() {
        View v = null;
        try {
            v = findViewById(android.R.id.content);
        } catch (Exception e) {
        }
        return v;
    }

    @Override
    public Resources getResources() {
        Resources res = null;
        // With plugin resources on, the framework resources are returned directly; otherwise one
        // ResourcesWrapper is built lazily around them and reused.
        if (BdBaseApplication.getInst().getIsPluginResourcOpen()) {
            res = super.getResources();
        } else {
            if (resourcesWrapper == null) {
                resourcesWrapper = new ResourcesWrapper(super.getResources());
            }
            res = resourcesWrapper;
        }
        return res;
    }

    /**
     * 软键盘高度变化时调用
     */
    protected void onKeyboardHeightChanged(int height) {

    }

    /**
     * 键盘可见性发生变化时调用
     */
    protected void onKeyboardVisibilityChanged(boolean isVisible) {

    }

    public boolean getGpuSwitch() {
        return BaseApplication.getInst().isGpuOpen();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // A long press on the menu key is consumed and goes no further.
            if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } catch (IllegalStateException e) {
            // If the framework throws IllegalStateException, back finishes the activity directly
            // and other keys report unhandled.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            // On an IllegalStateException the key counts as handled, and back also finishes the
            // activity.
            return super.onKeyUp(keyCode, event);
        } catch (IllegalStateException e) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the loading view from the root it was last shown on, and drops the cached stay
        // item.
        if (loadingRootView != null) {
            hideLoadingView(loadingRootView);
        }
        pageStayDurationItem = null;
    }

    @Override
    public void releaseResouce() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero means the activity was never resumed. Example: resumed at 10,000 ms and paused at
        // 13,500 ms reports a 3,500 ms stay.
        if (lastResumeTime != 0) {
            long duration = System.currentTimeMillis() - lastResumeTime;
            PageStayDuration item = getPageStayDurationItem();
            item.setStayDuration(duration);
            PageStayReporter.getInstance().report(getPageContext(), item, getPageStayFilter());
        }
        // Pairs with AddResumeNum in onResume to keep the application's resume count balanced.
        BaseApplication.getInst().DelResumeNum();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
        BaseApplication.getInst().AddResumeNum();
        boolean isLogin = BaseApplication.isLogin();
        // onUserChanged fires only when the login state differs from the last one seen.
        if (mIsLogin != isLogin) {
            mIsLogin = isLogin;
            onUserChanged(mIsLogin);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Gives subclasses a recycle hook on every onStop.
        onResourceRecycle();
    }

    protected void onResourceRecycle() {
    }

    @Override
    public void onPreLoad(BdListView view) {
        super.onPreLoad(view);
    }

    /**
     * 检测消息的TAG与PAGEID是否相同
     */
    public boolean checkMessageIsBelongToCurPage(ResponsedMessage<?> msg) {
        // A null message or one without an original message never matches; otherwise the
        // original's tag is compared with this page's unique id using !=.
        if (msg == null || msg.getOrginalMessage() == null || msg.getOrginalMessage().getTag() != getUniqueId()) {
            return false;
        }
        return true;
    }

    /**
     * 是否能滑动退出
     */
    public boolean isSwipeBackEnabled() {
        // Without a swipe layout, swipe-back always reads as disabled.
        return mSwipeBackLayout != null ? mSwipeBackLayout.isSwipeBackEnabled() : false;
    }

    /**
     * 设置是否能滑动退出
     */
    public void setSwipeBackEnabled(boolean enable) {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setSwipeBackEnabled(enable);
        }
    }

    public void setActivityBgTransparent() {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setBgTransparent();
        }
    }

    protected void closeActivity() {
        finish();
    }

    public boolean isLogin() {
        return BaseApplication.isLogin();
    }

    /**
     * 使用KeyboardAdjust替换当前布局，以适配软键盘弹出
     */
    public void adjustResizeForSoftInput() {
        // Acts only under immersive styling, and releases any earlier KeyboardAdjust first so at
        // most one is held.
        if (mUseStyleImmersiveSticky) {
            adjustResizeForSoftInputOnDestory();
            mKeyboardAdjust = KeyboardAdjust.create(this);
        }
    }

    /**
     * 移除adjustResizeForSoftInput添加的布局替换
     */
    private void adjustResizeForSoftInputOnDestory() {
        if (mKeyboardAdjust != null) {
            mKeyboardAdjust.release();
            mKeyboardAdjust = null;
        }
    }

    public void showToast(String msg, int style) {
        UiHelper.showToast(this, msg, style);
    }

    public LoadingDialog showProgressDialog(String msg) {
        mPinkCircleProgressDialog = UiHelper.showProgress(this, msg);
        return mPinkCircleProgressDialog;
    }

    public DialogBuilder showAlertDialog(String title, String msg, String posText, DialogBuilder.ButtonCallback posCall,
                                         String negText, DialogBuilder.ButtonCallback negCall) {
        mBdAlertDialog = UiHelper.showAlert(this, title, msg, posText, posCall, negText, negCall);
        return mBdAlertDialog;
    }

    public void cancelAllDialog() {
        if (mPinkCircleProgressDialog != null) {
            mPinkCircleProgressDialog.setShowing(false);
        }
        if (mBdAlertDialog != null) {
            mBdAlertDialog.dismiss();
        }
    }

    public void setStartMainActivityWhenFinish(boolean startMain) {
        mIsStartMainActivityWhenFinish = startMain;
    }

    @Override
    public void finish() {
        // With the flag off, finishing is plain; otherwise the task is checked first.
        if (!mIsStartMainActivityWhenFinish) {
            super.finish();
        } else {
            boolean isStartMain = false;
            try {
                ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                // numActivities of 1 on the top task means this is its last activity. MainActivity
                // is then started by name with flags that reuse and bring forward an existing
                // instance, with no transition.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
                if (runningTaskInfos != null && runningTaskInfos.get(0).numActivities == 1 && !getClass().getName().equals("com.baidu.next.tieba.MainActivity")) {
                    Intent newIntent = new Intent(getPageContext(), Class.forName("com.baidu.next.tieba.MainActivity"));
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().startActivity(newIntent);
                    if (getPageContext() instanceof Activity) {
                        ((Activity) getPageContext()).overridePendingTransition(0, 0);
                    }
                    isStartMain = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The soft keyboard is hidden before the window goes away.
            BdUtilHelper.hideSoftKeyPad(getApplicationContext(), getWindow().getDecorView());
            super.finish();
            // The close animation plays only when the main activity was not launched, since that
            // launch set a zero transition.
            if (!isStartMain) {
                closeAnimation();
            }
        }
    }

    @Override
    public String getCurrentPageKey() {
        // Null by default, so no page key is added to source lists or stay reports unless a
        // subclass supplies one.
        return null;
    }

    @Override
    public List<String> getCurrentPageSourceKeyList() {
        Intent intent = getIntent();
        if (intent != null) {
            // The source chain arrives as the string list extra obj_source.
            return intent.getStringArrayListExtra("obj_source");
        }
        return null;
    }

    @Override
    public List<String> getNextPageSourceKeyList() {
        // Copies the incoming chain, then appends this page's key when the filter is absent or
        // accepts. For example, ["home"] with key "detail" becomes ["home", "detail"]; the result
        // is null when both are empty.
        ArrayList<String> currentSourceList = (ArrayList<String>) getCurrentPageSourceKeyList();
        String currentKey = getCurrentPageKey();
        ArrayList<String> result = null;
        if (!ListUtils.isEmpty(currentSourceList)) {
            result = new ArrayList<String>();
            result.addAll(currentSourceList);
        }
        // 过滤器允许时，在来源列表末尾追加当前页面的key
        if ((getPageStayFilter() == null || getPageStayFilter().accept()) && !StringUtils.isNull(currentKey)) {
            if (result == null) {
                result = new ArrayList<String>();
            }
            result.add(currentKey);
        }
        return result;
    }

    /**
     * Built once with the source keys and page key, then reused by every onPause, which overwrites
     * its duration; onDestroy clears it.
     */
    public PageStayDuration getPageStayDurationItem() {
        if (pageStayDurationItem == null) {
            pageStayDurationItem = new PageStayDuration();
            pageStayDurationItem.setSourceKeys(getCurrentPageSourceKeyList());
            pageStayDurationItem.setPageKey(getCurrentPageKey());
        }
        return pageStayDurationItem;
    }

    public PageStayFilter getPageStayFilter() {
        // Null here, which getNextPageSourceKeyList treats as accepting, and which is passed
        // through to the stay reporter.
        return null;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }
}
