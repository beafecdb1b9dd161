/*
 * Builds the home tab area as a vertical layout: a centred row of tab indicators on top and a
 * CustomViewPager filling the rest. commitTabs turns the TabSpecs gathered by addTabSpec into
 * indicators and pager pages in one order, so list index, indicator index and page position match.
 * Taps and swipes both end in updateIndicators, which keeps currentTab, the selected states and
 * the listener in step. setup must run before commitTabs, which hands its FragmentManager to the
 * adapter.
 */
package com.baidu.next.tieba.maintab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.next.tieba.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的 tab 容器：上方一排居中的 tab 指示器，下方是放各 tab fragment 的 ViewPager。
 * 用法：setup(FragmentManager)，然后 clearTabs、addTabSpec……、commitTabs。
 */
public class FragmentTabHost extends LinearLayout {
    private LinearLayout tabWidget;
    private CustomViewPager viewPager;
    private FragmentManager fragmentManager;
    private List<TabSpec> tabSpecs = new ArrayList<TabSpec>();
    /**
     * -1 means nothing is selected yet, so the first updateIndicators call always counts as a
     * change and notifies the listener.
     */
    private int currentTab = -1;
    private OnTabSelectionListener tabSelectionListener;

    public FragmentTabHost(Context context) {
        super(context);
        init();
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        tabWidget = new LinearLayout(getContext());
        tabWidget.setOrientation(HORIZONTAL);
        LayoutParams widgetParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        widgetParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(tabWidget, widgetParams);

        viewPager = new CustomViewPager(getContext());
        // FragmentPagerAdapter adds its fragments into the pager's container by view id, so the
        // pager needs an id before an adapter is set.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all the height left below the tab row.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    public void setup(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setTabWidgetViewHeight(int height) {
        tabWidget.getLayoutParams().height = height;
        tabWidget.requestLayout();
    }

    public void setTabWidgetViewWidth(int width) {
        tabWidget.getLayoutParams().width = width;
        tabWidget.requestLayout();
    }

    public void setTabWidgetViewBackground(int resId) {
        tabWidget.setBackgroundResource(resId);
    }

    public void setOnTabSelectionListener(OnTabSelectionListener listener) {
        tabSelectionListener = listener;
    }

    /**
     * 左右滑动切换页面时的回调，在 tab 栏自己的更新之后调用
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setViewPagerScrollable(boolean scrollable) {
        viewPager.setScrollable(scrollable);
    }

    public void clearTabs() {
        // The pager keeps its current adapter and pages until the next commitTabs sets a new one.
        tabSpecs.clear();
        tabWidget.removeAllViews();
        currentTab = -1;
    }

    public void addTabSpec(TabSpec tabSpec) {
        tabSpecs.add(tabSpec);
    }

    /**
     * 按加入的顺序建立 tab 栏和页面
     */
    public void commitTabs() {
        for (int i = 0; i < tabSpecs.size(); i++) {
            // A final copy made in each pass, so each click listener selects its own tab rather
            // than the last loop value.
            final int position = i;
            FragmentTabIndicator indicator = tabSpecs.get(i).indicator;
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            tabWidget.addView(indicator, params);
            indicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
        }
        // Keeps created pages loaded: with 4 tabs the limit is 3 on each side, so all 4 stay
        // loaded; with 0 or 1 tab it is 1.
        viewPager.setOffscreenPageLimit(Math.max(1, tabSpecs.size() - 1));
        // The adapter gets a copy, so addTabSpec or clearTabs after this do not change the page
        // count the pager already knows.
        viewPager.setAdapter(new TabPagerAdapter(fragmentManager, new ArrayList<TabSpec>(tabSpecs)));
    }

    public TabSpec getTabSpec(int position) {
        return tabSpecs.get(position);
    }

    /**
     * @return 当前 tab 的类型，还没有 tab 时为 -1
     */
    public int getCurrentTabType() {
        if (currentTab < 0 || currentTab >= tabSpecs.size()) {
            return -1;
        }
        return tabSpecs.get(currentTab).type;
    }

    /**
     * 选中第 position 个 tab 并显示它的页面。没有这个 tab（例如 tab 还没建立）时不变。
     */
    public void setCurrentTab(int position) {
        if (position < 0 || position >= tabSpecs.size()) {
            return;
        }
        // Changing the page fires onPageSelected and so updateIndicators; the call below then sees
        // no change, so the listener hears once. From tab 0 to 2: the first call sets currentTab
        // to 2 and notifies, the second does nothing.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, false);
        }
        // Needed when the pager is already on position, such as the first selection of page 0
        // while currentTab is still -1, since no onPageSelected fires then.
        updateIndicators(position);
    }

    /**
     * 选中类型为 type 的 tab；没有这个类型时不变
     */
    public void setCurrentTabByType(int type) {
        for (int i = 0; i < tabSpecs.size(); i++) {
            if (tabSpecs.get(i).type == type) {
                setCurrentTab(i);
                return;
            }
        }
    }

    private void updateIndicators(int position) {
        // The listener hears only real changes, and always with isSelect true.
        boolean changed = currentTab != position;
        currentTab = position;
        for (int i = 0; i < tabSpecs.size(); i++) {
            tabSpecs.get(i).indicator.setSelected(i == position);
        }
        if (changed && tabSelectionListener != null) {
            tabSelectionListener.onTabSelectionChanged(position, true);
        }
    }

    public static class TabSpec {
        public Fragment content;
        public int type;
        public FragmentTabIndicator indicator;
        public TabDelegate delegate;
    }

    public interface OnTabSelectionListener {
        void onTabSelectionChanged(int currentTab, boolean isSelect);
    }

    /**
     * 每个 tab 的 fragment 以它自己的身份作 id，重新 commitTabs 后不会取回旧的 fragment
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<TabSpec> specs;

        TabPagerAdapter(FragmentManager fragmentManager, List<TabSpec> specs) {
            super(fragmentManager);
            this.specs = specs;
        }

        @Override
        public Fragment getItem(int position) {
            return specs.get(position).content;
        }

        @Override
        public long getItemId(int position) {
            return System.identityHashCode(specs.get(position).content);
        }

        @Override
        public int getCount() {
            return specs.size();
        }
    }
}
