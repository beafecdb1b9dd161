/*
 * Runs the search screen: a search bar above three tabs backed by a ViewPager. Every text change
 * rebuilds the pager adapter with the trimmed keyword, or null for blank text, so all pages are
 * recreated while currentTab carries the chosen tab across rebuilds. Tab taps and page swipes both
 * update currentTab and keep the tab widget and the pager in step. The soft keyboard is shown on
 * open and on clear, and hidden on a non-blank submit and on destroy.
 */
package com.baidu.next.tieba.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseFragment;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.widget.ThFragmentTabIndicator;
import com.baidu.next.tieba.widget.ThFragmentTabWidget;
import com.baidu.next.tieba.widget.search.SearchBar;

public class SearchFragment extends BaseFragment implements TextWatcher, SearchBar.OnSubmitListener, SearchBar.OnClearListener{


    private SearchBar searchBar;

    private ThFragmentTabWidget tabWidget;

    private ViewPager viewPager;

    private View rootView;

    private View cancelView;

    /**
     * Selected tab, 0 to 2; kept across adapter rebuilds so a new keyword reopens the same tab.
     */
    private int currentTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_activity_layout, null);
        searchBar = (SearchBar) rootView.findViewById(R.id.search_bar);
        searchBar.setOnSubmitListener(this);
        searchBar.setHint(getString(R.string.discover_search_hint));
        searchBar.setOnClearListener(this);

        tabWidget = (ThFragmentTabWidget) rootView.findViewById(R.id.tab_widget);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the swipe fraction so the indicator line follows the finger between tabs.
                tabWidget.updateIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initTabs();
        // With three pages, a limit of 3 keeps every page alive while swiping between them.
        viewPager.setOffscreenPageLimit(3);
        selectTab(currentTab);

        cancelView = rootView.findViewById(R.id.search_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does no local work; it only dispatches message 2016208 carrying false.
                CustomResponsedMessage msg = new CustomResponsedMessage(2016208, false);
                MessageManager.getInstance().dispatchResponsedMessage(msg);
            }
        });

        searchBar.getEditView().requestFocus();
        // Posted so the keyboard request runs after the bar is attached to a window; asked for
        // directly here it can be ignored.
        searchBar.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
        searchBar.setTextWatcher(this);
        // Starts with placeholder pages, since there is no text yet.
        updateAdapter(null);

        return rootView;
    }

    private void hideKeyboard() {
        // The focused view supplies the window token; with nothing focused the keyboard is left
        // alone.
        View view = getActivity().getCurrentFocus();

        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.showSoftInput(searchBar.getEditView(), InputMethodManager.SHOW_IMPLICIT);
    }

    private void selectTab(int tab) {
        this.currentTab = tab;

        viewPager.setCurrentItem(this.currentTab);
        updateTabSelection(this.currentTab);
    }

    private void updateAdapter(String keyword) {
        // A new adapter every time: its POSITION_NONE and time-based item ids make the pager drop
        // the old pages and create new ones for this keyword.
        SearchPagerAdapter adapter = new SearchPagerAdapter(getChildFragmentManager(), keyword);
        viewPager.setAdapter(adapter);

        // Reapplies currentTab, as swapping the adapter can move the pager back to its first page.
        selectTab(currentTab);
    }

    @Override
    public void onDestroy() {
        hideKeyboard();

        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String keyword = editable.toString();

        // Whitespace-only text counts as blank: "  " installs placeholders, while " ab " searches
        // for "ab".
        if (TextUtils.isEmpty(keyword) || keyword.trim().length() == 0) {
            updateAdapter(null);
        } else {
            updateAdapter(keyword.trim());
        }
    }

    private void updateTabSelection(int index) {
        tabWidget.setCurrentTab(index, false);
        currentTab = index;
    }

    private void initTabs() {
        tabWidget.setLineType(3);

        // Three indicators, whose order must match the page and search-type indexes 0 to 2 used by
        // SearchPagerAdapter.
        for (int i = 0; i <  3; ++i) {
            addTabIndicator(i);
        }

        tabWidget.setTabSelectionListener(new ThFragmentTabWidget.TabSelectionListener() {
            @Override
            public void onTabSelected(int tab, boolean cancelled) {
                viewPager.setCurrentItem(tab);
                tabWidget.setCurrentTab(tab, true);
                currentTab = tab;

                // obj_type is one-based: tapping tab 0 logs 1, tab 2 logs 3.
                TiebaStatic.log(new StatEvent("c11545")
                        .addParam("obj_type", tab + 1));
            }
        });
    }

    private void addTabIndicator(int i) {
        ThFragmentTabIndicator tab = new ThFragmentTabIndicator(getPageContext());
        tab.textColorRes = R.color.tab_color_selector;
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds32));
        tab.applyStyle();

        switch (i) {
            case 0: {
                tab.setText("\u8bdd\u9898");
                tab.setGravity(Gravity.CENTER);
                break;
            }
            case 1: {
                tab.setText("\u6807\u7b7e");
                tab.setGravity(Gravity.CENTER);
                break;
            }
            case 2: {
                tab.setText("\u7528\u6237");
                tab.setGravity(Gravity.CENTER);
                break;
            }
        }

        tabWidget.addView(tab);
    }

    @Override
    public void onSubmit(String keyword) {
        // Results already follow each text change, so submit only validates: blank text shows a
        // toast and anything else just hides the keyboard.
        if (TextUtils.isEmpty(keyword) || keyword.trim().length() == 0) {
            BdUtilHelper.showToast(getPageContext(), "\u641c\u7d22\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            hideKeyboard();
        }
    }

    @Override
    public void onClear() {
        showKeyboard();
    }
}
