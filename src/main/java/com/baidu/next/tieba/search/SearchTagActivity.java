/*
 * Screen for picking tags. Chosen tags are laid out as chips in wrapping rows, followed by an
 * inline search bar, above a fragment area that shows followed tags or search results for the
 * typed text. Tags arrive through command 2016205 while the activity is started; duplicates by tag
 * id are ignored, and the fifth addition submits at once. Tapping a chip opens TagDeletePopup to
 * remove it. Every change rebuilds the whole chip area, including a new SearchBar, and
 * submitResult returns the list as "RESULT_DATA" before finishing.
 */
package com.baidu.next.tieba.search;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.search.SearchBar;
import com.ralnevio.v4.tagsearch.TagSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchTagActivity extends BaseActivity implements TextWatcher, SearchBar.OnSubmitListener, SearchBar.OnClearListener {
    private ViewGroup tagContainer;
    private TagSearchAdapter tagAdapter;
    private TagDeletePopup tagSelector;
    private int screenWidth;
    private View doneButton;

    private NavigationBar navigationBar;
    private View backButtonContainer;
    private ImageView backButtonImage;

    /**
     * Mirrors the search text through onTextChanged; createSearchBar copies it into each new bar,
     * so typed text survives a rebuild.
     */
    private String keyword = "";
    private SearchBar searchBar;
    private CustomMessageListener addedTagListener = new CustomMessageListener(2016205) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            if (responsedMessage.getData() != null && responsedMessage.getData() instanceof TagData) {
                TagData created_tag = (TagData) responsedMessage.getData();
                if (isNewTag(created_tag)) {
                    searchBar.getEditView().setText("");
                    tagAdapter.addItem(created_tag, true);
                    refreshTagViews();

                    // Checked after each single addition, so only reaching exactly five submits; a
                    // list of five or more preloaded from the intent passes this count without
                    // triggering it.
                    if (tagAdapter.getCount() == 5) {
                        submitResult();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenWidth = BdUtilHelper.getScreenDimensions(getPageContext())[0];
        tagSelector = new TagDeletePopup(getPageContext());

        // The popup holds the tag that was set when its chip was tapped; removing it and
        // rebuilding renumbers the remaining chips.
        tagSelector.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagSelector.dismiss();
                tagAdapter.removeItem(tagSelector.getTagData());
                refreshTagViews();
            }
        });

        setContentView(R.layout.search_tag_activity_layout);
        adjustResizeForSoftInput();

        navigationBar = (NavigationBar) findViewById(R.id.nav_bar);
        setupNavigationBar();

        tagContainer = (ViewGroup) findViewById(R.id.gridview);
        tagAdapter = new TagSearchAdapter(this);

        showDefaultFragment();

        // tags passed in by the caller
        List<TagData> defaultTags = (List<TagData>) getIntent().getSerializableExtra("ADDED_DATA");
        if (defaultTags != null) {
            tagAdapter.addItems(defaultTags, false);
        }

        // Runs even with no tags, so the row holding the search bar is always built.
        refreshTagViews();
    }

    /**
     * Acts only for logged-in users: it drops any search result fragment, then reuses the
     * "default" FollowedTagFragment by tag or adds one, and shows it in case showSearchResult hid
     * it. For logged-out users the container is left as it is.
     */
    private void showDefaultFragment() {
        if (BaseApplication.isLogin()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("search");
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }

            fragment = getSupportFragmentManager().findFragmentByTag("default");
            if (fragment == null) {
                fragment = new FollowedTagFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment, "default").commit();
            }
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
    }

    /**
     * Called by each refresh, so the searchBar field is replaced every time; the restored keyword
     * is set before this activity is attached as the text watcher.
     */
    private SearchBar createSearchBar() {
        searchBar = new SearchBar(this.getPageContext());
        searchBar.setHint("给话题添加标签");
        searchBar.initStyle();
        searchBar.setBackgroundDrawable(null);
        searchBar.setOnSubmitListener(this);
        searchBar.setOnClearListener(this);
        searchBar.setText(keyword);
        searchBar.setTextWatcher(this);
        return searchBar;
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar.getEditView(), InputMethodManager.SHOW_IMPLICIT);
    }

    private void setupNavigationBar(){

        //中间Title
        TextView titleView=navigationBar.setCenterTitle("添加标签");
        titleView.setTextColor(getResources().getColor(R.color.common_color_10046));
        titleView.setGravity(Gravity.CENTER);

        //设置导航栏背景色
        navigationBar.setBackgroundColor(getResources().getColor(R.color.cp_cont_g));

        //添加返回按钮
        backButtonContainer=navigationBar.addSystemButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        backButtonImage=(ImageView)backButtonContainer.findViewById(R.id.widget_navi_back_button);
        backButtonImage.setImageResource(R.drawable.icon_aback_nav);

        //右上角提交按钮
        final TextView button = new TextView(this);
        button.setText("完成");
        button.setTextColor(getResources().getColorStateList(R.color.s_color_tag_btn));

        int paddingLR = (int) getResources().getDimension(R.dimen.ds30);
        button.setPadding(paddingLR, 0, paddingLR, 0);

        // Kept so refreshTagViews can enable it only while at least one tag is chosen.
        doneButton = button;
        navigationBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, button, new View.OnClickListener(){
            @Override
            public void onClick(View v){
                submitResult();
            }
        });

        //底线
        navigationBar.getBottomLine().setBackgroundColor(getResources().getColor(R.color.cp_bg_line_b));

        navigationBar.showBottomLine(true);
    }

    private void submitResult() {
        // With no tags the activity still finishes but sets no result, so the caller receives the
        // default RESULT_CANCELED.
        if (tagAdapter.getCount() > 0) {
            Intent data = new Intent();
            ArrayList<TagData> tagDataList = (ArrayList<TagData>) tagAdapter.getItems();
            data.putExtra("RESULT_DATA", tagDataList);
            setResult(RESULT_OK, data);
        }

        finish();
    }

    /**
     * Rebuilds all rows from scratch with greedy wrapping: width sums each chip's measured width
     * plus gap, and a new row starts when the total exceeds screenWidth minus gap. Example with
     * screenWidth 1080, gap 30 and 300-pixel chips: totals of 330, 660 and 990 stay on row one; a
     * fourth chip makes 1320 > 1050, so it opens row two with width 330.
     */
    private void refreshTagViews() {
        tagContainer.removeAllViews();
        tagContainer.measure(0,0);
        LinearLayout layout = createTagRow();
        int gap = (int) getResources().getDimension(R.dimen.ds30);
        int padding = (int) getResources().getDimension(R.dimen.ds20);
        int width = 0;

        // add tags
        for (int i = 0; i < tagAdapter.getCount(); ++i) {
            View view = tagAdapter.getView(i, null, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = gap;

            // A spec of 0 is MeasureSpec.UNSPECIFIED, so the chip reports its natural width, which
            // the wrapping uses before the chip is laid out.
            view.measure(0,0);
            width += (view.getMeasuredWidth() + gap);
            if (width > screenWidth - gap) {
                layout = createTagRow();
                width = view.getMeasuredWidth() + gap;
            }

            layout.addView(view, lp);

            // Captured index; the click looks the tag up again in the adapter, so the popup gets
            // whatever item sits at that position.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagSelector.setTagData(tagAdapter.getItems().get(position));
                    tagSelector.showAsDropDown(v);
                }
            });
        }

        // add searchbar
        if (width > screenWidth / 2) {
            layout = createTagRow();
        }
        // The search bar shares the last row when that row's width is at most half the screen,
        // e.g. 330 of 1080; past 540 it gets a row of its own. Zero width with weight 1 lets it
        // fill what remains of its row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        lp.leftMargin = gap - padding;
        lp.rightMargin = gap - padding;
        layout.addView(createSearchBar(), lp);

        // update submit button status
        doneButton.setEnabled(tagAdapter.getCount() > 0 ? true : false);
        searchBar.requestFocus();
    }

    private LinearLayout createTagRow() {
        int dp50 = (int) getResources().getDimension(R.dimen.ds56);
        LinearLayout row = new LinearLayout(this.getPageContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp50);
        lp.topMargin = (int) getResources().getDimension(R.dimen.ds0);
        tagContainer.addView(row, lp);
        return row;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so tags that arrive while the screen is
        // stopped are not added.
        registerListener(addedTagListener);
    }

    private boolean isNewTag(TagData data) {
        if (tagAdapter.getItems() != null) {
            for (TagData oldTag : tagAdapter.getItems()) {
                // Compared with equals on the existing tag's id, so a tag with a null id already
                // in the list would throw here.
                if (oldTag.getTag_id().equals(data.getTag_id())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterListener(addedTagListener);
    }

    @Override
    public void onSubmit(String keyword) {
        // Submitting only hides the keyboard; the search itself is driven by afterTextChanged.
        // Empty or whitespace-only input shows a toast instead.
        if(!TextUtils.isEmpty(keyword) && keyword.trim().length() != 0) {
            hideKeyboard();
        } else {
            BdUtilHelper.showToast(this.getPageContext(), "搜索内容不能为空");
        }
    }

    /**
     * Runs on every text change: removes the previous result fragment, hides the default one and
     * adds a new SearchResultFragment, so typing "ab" replaces the fragment made for "a" with one
     * for "ab".
     */
    private void showSearchResult(String keyword) {
        Fragment resultFragment = getSupportFragmentManager().findFragmentByTag("search");
        if (resultFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(resultFragment).commit();
        }

        Fragment defaultFragment = getSupportFragmentManager().findFragmentByTag("default");
        if (defaultFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(defaultFragment).commit();
        }

        resultFragment = SearchResultFragment.newInstance(keyword);
        resultFragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, resultFragment, "search").commit();
    }

    @Override
    public void finish() {
        // Any call to finish on this activity, including the one in submitResult, hides the
        // keyboard first.
        hideKeyboard();
        super.finish();
    }

    @Override
    public void onClear() {
        keyword = "";
        showKeyboard();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stored untrimmed; trimming happens only when afterTextChanged checks the keyword and
        // searches for it.
        keyword = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty and brings back the default fragment.
        if(!TextUtils.isEmpty(keyword) && keyword.trim().length() != 0) {
            showSearchResult(keyword.trim());
        } else {
            showDefaultFragment();
        }
    }

}
