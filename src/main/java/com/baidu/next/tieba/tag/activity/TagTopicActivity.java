/*
 * Shows the detail page for one tag: a header with intro text, topic and follower counts, a follow
 * button and a background image, under a navigation bar that fades as the lists scroll, above two
 * swipeable topic lists (latest and hot) chosen by a tab widget. onCreate reads the tag id and
 * entry source from the intent extras, builds the views, both fragments and a TagPagePresenter,
 * then wires the click, page-change and touch listeners. The presenter drives the screen through
 * the TagTopicView methods implemented here, pushing tag data, follow state and layout sizes in
 * and reading measured sizes back. The tab widget and the pager are kept in step through
 * currentTab, and each page change re-attaches the presenter to the fragment now shown.
 */
package com.baidu.next.tieba.tag.activity;

import com.baidu.next.tieba.R;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.base.BaseFragment;
import com.baidu.next.tieba.base.PageStayDuration;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.widget.CustomViewPager;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.ThFragmentTabIndicator;
import com.baidu.next.tieba.widget.ThFragmentTabWidget;
import com.baidu.next.tieba.widget.ToastUtils;
import com.baidu.next.tieba.widget.layout.NoPressedRelativeLayout;
import com.baidu.next.tieba.widget.layout.ObservedChangeLinearLayout;
import com.ralnevio.v4.tagpresenter.TagPagePresenter;
import com.ralnevio.v4.tagview.TagPagerAdapter;
import com.ralnevio.v4.topic.TagTopicFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TagTopicActivity extends BaseActivity implements View.OnClickListener, TagTopicView {

    /**
     * Created in initViews and bound first to latestFragment; the scroll listener, the page-change
     * listener and the click handlers all call it, so it must exist before any of them fire.
     */
    public TagPagePresenter presenter = null;
    // 判断当前标签详情是否已经关注了该标签
    public Boolean isFollowed;

    // 从哪个页面进入
    private String fromSource;

    private String tagId;
    private String tagName;

    /**
     * True while the opaque-bar icon and text set is applied. It starts true, so the first
     * updateBarStyle(true) with a faded bar still switches to the faded-bar set.
     */
    private boolean isBarLight = true;

    private DialogBuilder followDialog;

    /**
     * Pager and tab index: 0 is the latest list and 1 the hot list, matching the order of
     * fragments and of the tabs built in addTab.
     */
    private int currentTab = 0;

    private TypeToken2<Boolean> booleanTypeToken = new TypeToken2<Boolean>() {};

    /*
     * fragment
     */
    private ArrayList<BaseFragment> fragments;

    private TagTopicFragment latestFragment;

    private TagTopicFragment hotFragment;

    /*
     * view
     */

    private ObservedChangeLinearLayout navigationWrapper;
    private NavigationBar navigationBar;
    private View backView;
    private ImageView backButtonImage;
    private TextView titleView;
    private View rightView;

    private CustomViewPager viewPager;

    private ThFragmentTabWidget tabWidget;
    private TagPagerAdapter pagerAdapter;

    private Button addTopicButton;

    // Header
    private LinearLayout headerLayout;
    private TextView introText;

    private TextView topicNumText;
    private TextView followNumText;
    private ImageButton followButton;
    private SimpleDraweeView bgImage;

    private LinearLayout dialogContent;
    private TextView dialogTitle;
    private TextView dialogMessage;

    /**
     * Shown as soon as the layout is set and hidden only when the presenter calls hideLoading.
     */
    private NoPressedRelativeLayout loadingContainer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsAddSwipeBackLayout(true);
        setSwipeBackEnabled(true);
        setUseStyleImmersiveSticky(true);
        // getExtras() returns null for an intent with no extras, so starting this page without
        // extras throws a NullPointerException here.
        tagId = getIntent().getExtras().getString("TAG_ID");
        fromSource = getIntent().getExtras().getString("from");
        // Views must exist before bindListeners attaches listeners to them.
        initViews();
        bindListeners();
    }

    private void initViews() {
        setContentView(R.layout.tag_topic_activity);

        loadingContainer = (NoPressedRelativeLayout) this.findViewById(R.id.tag_topic);
        // 页面加载显示
        showLoadingView(loadingContainer);
        navigationWrapper = (ObservedChangeLinearLayout) findViewById(R.id.navigation_bar_wrapperLayout);
        navigationBar = (NavigationBar) findViewById(R.id.navigationbar_tag_activity);
        // The bar itself is transparent; only its background view carries the white colour, and
        // that view's alpha is what updateHeaderAlpha fades.
        navigationBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        navigationBar.getBarBgView().setBackgroundColor(getResources().getColor(R.color.white_alpha100));
        navigationBar.setShadowVisible(false);
        // init backview
        backView = navigationBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
                NavigationBar.ControlType.BACK_BUTTON);
        backButtonImage = (ImageView) backView.findViewById(R.id.widget_navi_back_button);
        backButtonImage.setBackgroundResource(R.drawable.nav_back_n);
        // The right control is inflated from its own layout and holds the add-topic button, whose
        // background updateBarStyle swaps.
        rightView = navigationBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                R.layout.tag_nav_right_layout, null);
        addTopicButton = (Button) rightView.findViewById(R.id.tag_add_topic_btn);
        // init title
        titleView = navigationBar.setTitleText("");
        titleView.setTextColor(getResources().getColor(R.color.cp_bg_line_d));
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setLines(1);
        // find header
        headerLayout = (LinearLayout) findViewById(R.id.tag_header_linear);
        introText = (TextView) findViewById(R.id.tag_intro_txt);
        topicNumText = (TextView) findViewById(R.id.tag_topicnum_txt);
        followNumText = (TextView) findViewById(R.id.tag_follownum_txt);
        followButton = (ImageButton) findViewById(R.id.btn_follow_tag);
        bgImage = (SimpleDraweeView) findViewById(R.id.tag_bg);

        // init tabs
        tabWidget = (ThFragmentTabWidget) findViewById(R.id.tab_widget);
        viewPager = (CustomViewPager) findViewById(R.id.topic_list_viewpager);

        latestFragment = TagTopicFragment.newInstance(this, tagId, 0, true);
        hotFragment = TagTopicFragment.newInstance(this, tagId, 1, false);

        // Insertion order fixes pager positions: latestFragment at 0, hotFragment at 1.
        fragments = new ArrayList<BaseFragment>();
        fragments.add(latestFragment);
        fragments.add(hotFragment);

        pagerAdapter = new TagPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        // The presenter starts on latestFragment because the pager opens at position 0;
        // onPageSelected re-attaches it when the page changes.
        presenter = new TagPagePresenter(latestFragment, this);
    }

    public void bindListeners() {
        addTopicButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Returning true consumes every touch on the navigation wrapper, so taps there do not
        // reach the views behind the transparent bar.
        navigationWrapper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Builds the tabs, restores the saved tab, asks the presenter to load tag details, reapplies
     * the bar style and lifts the follow button.
     */
    public void refreshPage() {
        this.initTabs();

        this.selectTab(currentTab);

        presenter.loadTagDetail(tagId);

        // 重置标题栏风格
        this.resetTitleStyle();

        // 修正关注按钮位置
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) followButton.getLayoutParams();
        // The margin is negative to pull the button up by ds100 plus the tab height; e.g. 100px +
        // 80px gives -180. Before the tab widget is measured its height is 0, so only ds100 is
        // applied.
        layoutParams.topMargin = (int) (-getResources().getDimension(R.dimen.ds100) - this.getTabHeight());
        followButton.setLayoutParams(layoutParams);
    }

    public void resetTitleStyle() {
        updateBarStyle(false);
    }

    /**
     * Alpha below 0.5 picks the faded-bar set, otherwise the opaque-bar set. With bgNotChange
     * false the set is always reapplied; with true it changes only when isBarLight disagrees, e.g.
     * alpha 0.3 and isBarLight already false does nothing.
     */
    private void updateBarStyle(boolean bgNotChange) {
        // Skips styling when the bar or its background view is not available.
        if (navigationBar == null || navigationBar.getBarBgView() == null) {
            return;
        }
        if (navigationBar.getBarBgView().getAlpha() < 0.5f) {
            if (!bgNotChange || isBarLight) {
                isBarLight = false;
                backButtonImage.setImageResource(R.drawable.nav_back_n);
                addTopicButton.setBackgroundResource(R.drawable.add_topic_selector);
                titleView.setTextColor(getResources().getColor(R.color.cp_bg_line_d));
            }
        } else {
            if (!bgNotChange || !isBarLight) {
                isBarLight = true;
                backButtonImage.setImageResource(R.drawable.nav_back_s);
                titleView.setTextColor(getResources().getColor(R.color.cp_bg_line_k));
                addTopicButton.setBackgroundResource(R.drawable.add_topic_selectorb);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called for each list so its scrolling reaches the presenter.
     */
    public void setListScrollListener(ListView listView) {
        listView.setOnScrollListener(scrollListener);
    }

    public final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Each scroll callback is forwarded to the presenter with no arguments; the list
            // positions are not passed on.
            TagTopicActivity.this.presenter.onScrolled();
        }
    };

    @Override
    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    @Override
    public void setTagName(String tagName) {
        this.tagName = tagName;
        titleView.setText(tagName);
    }

    @Override
    public String getFromSource() {
        return fromSource;
    }

    @Override
    public void setHeaderHeight(int height) {
        // Only the height is changed; the header keeps its other layout params.
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        lp.height = height;
        headerLayout.setLayoutParams(lp);
    }

    @Override
    public int getIntroLineCount() {
        // TextView reports 0 lines until it has been laid out, so this is meaningful only after
        // layout.
        return introText.getLineCount();
    }

    @Override
    public String getTagId() {
        return tagId;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public void setTabTopMargin(int topMargin) {
        // The cast requires the tab widget's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabWidget.getLayoutParams();
        params.topMargin = topMargin;
        tabWidget.setLayoutParams(params);
    }

    @Override
    public int getNavBarHeight() {
        // Returns 0 until the bar has been measured.
        return navigationBar.getMeasuredHeight();
    }

    @Override
    public int getPixelOffset(int id) {
        return getResources().getDimensionPixelOffset(id);
    }

    @Override
    public void updateHeaderAlpha(int fadeInDistance, int scrollDistance) {
        // Three ranges of scrollDistance against fadeInDistance: below it the bar is fully opaque
        // and the follow button hidden; from one to two times it the alpha falls linearly, e.g.
        // fade 200 and scroll 300 give 1 - 100/200 = 0.5; beyond twice it the bar is clear and the
        // follow button shown.
        if (scrollDistance < fadeInDistance) {
            // The alpha check keeps repeated scroll events in this range from redoing the same
            // view updates.
            if (navigationBar.getBarBgView().getAlpha() != 1f) {
                navigationBar.getBarBgView().setAlpha(1.0f);
                followButton.setVisibility(View.GONE);
                updateBarStyle(false);
            }
        } else if (scrollDistance >= fadeInDistance && scrollDistance <= fadeInDistance * 2) {
            navigationBar.getBarBgView().setAlpha(1.0f - ((scrollDistance - fadeInDistance) * 1.0f / fadeInDistance));
            updateBarStyle(false);
        } else if (scrollDistance > fadeInDistance * 2) {
            if (navigationBar.getBarBgView().getAlpha() != 0.0f) {
                navigationBar.getBarBgView().setAlpha(0.0f);
                followButton.setVisibility(View.VISIBLE);
                // Passing true restyles only if the current set is wrong for the new alpha.
                updateBarStyle(true);
            }
        }

        // The shadow is shown only when the bar is fully opaque.
        if (navigationBar.getBarBgView().getAlpha() == 1.0f) {
            navigationBar.setShadowVisible(true);
        } else {
            navigationBar.setShadowVisible(false);
        }
    }

    public int getTabHeight() {
        return tabWidget.getMeasuredHeight();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tag_add_topic_btn) {
            presenter.publishTopic(this);
        } else if (v.getId() == R.id.btn_follow_tag) {
            if (!BaseApplication.isLogin()) {
                // Taps while logged out go to the login screen and change no follow state.
                UtilHelper.skipToLoginActivity(this, 0, -1, true, 10000);
            } else {
                if (isFollowed != null) {
                    // Unfollowing asks for confirmation first; following is sent to the presenter
                    // at once.
                    if (isFollowed) {
                        // 取消关注
                        showUnfollowDialog();
                    } else {
                        presenter.follow();
                    }
                }
            }
        }
    }

    @Override
    public void setIntroText(String introStr) {
        introText.setText(introStr);
    }

    @Override
    public void setFollowNum(int followNum) {
        // The count goes through NumberFormatter before being placed into the string resource's
        // format.
        followNumText.setText(String.format(getString(R.string.tag_follow_num), NumberFormatter.formatCount(followNum)));
    }

    @Override
    public void setTopicNum(int topicNum) {
        topicNumText.setText(String.format(getString(R.string.tag_topic_num), NumberFormatter.formatCount(topicNum)));
    }

    @Override
    public void setFollowState(int followState) {
        // Only 1 means followed; every other value shows the follow icon and sets isFollowed to
        // false.
        if (1 == followState) {
            followButton.setImageResource(R.drawable.qxgz);
            isFollowed = true;
        } else {
            followButton.setImageResource(R.drawable.gzbq);
            isFollowed = false;
        }
    }

    @Override
    public void setBackgroundImage(String pictureUrl) {
        Uri imageUri = Uri.parse(pictureUrl);
        bgImage.setImageURI(imageUri);
    }

    @Override
    public void showFollowResultToast(int followState) {
        // Uses the same rule as setFollowState: 1 is followed, anything else unfollowed.
        if (1 == followState) {
            ToastUtils.showToast(TagTopicActivity.this, "已关注成功");
        } else {
            ToastUtils.showToast(TagTopicActivity.this, "已取消关注");
        }
    }

    @Override
    public void setHeaderTopMargin(int marginTop) {
        // The cast requires the header's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        params.topMargin = marginTop;
        headerLayout.setLayoutParams(params);
    }

    @Override
    public List<BaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public int getHeaderHeight() {
        return headerLayout.getMeasuredHeight();
    }

    @Override
    public void showToast2(String str) {
        ToastUtils.showToast(TagTopicActivity.this, str);
    }

    @Override
    public void updateTitleMaxWidth() {
        // Width left for the title between the back and right controls, e.g. 1080 - 120 - 160 =
        // 800px; all three views must already be measured, or the result is too large.
        titleView.setMaxWidth(navigationBar.getMeasuredWidth()
                - backButtonImage.getMeasuredWidth() - rightView.getMeasuredWidth());
    }

    /**
     * show unfollow dialog
     */

    public DialogBuilder showUnfollowDialog() {
        // The dialog and its content view are built once on first use and reused afterwards.
        if (followDialog == null) {
            followDialog = new DialogBuilder(this);
            dialogContent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alert_dialog_content, null, false);
            dialogTitle = (TextView) dialogContent.findViewById(R.id.dialog_title);
            dialogMessage = (TextView) dialogContent.findViewById(R.id.dialog_content);
        }

        // Reset clears earlier settings so the title, buttons and custom view can be applied again
        // on each call.
        followDialog.reset();
        dialogTitle.setText("是否取消关注该标签?");
        dialogMessage.setVisibility(View.GONE);

        followDialog.setCustomView(dialogContent);

        followDialog.setPositiveButton("取消关注", new DialogBuilder.ButtonCallback() {

            @Override
            public void onClick(DialogBuilder dialog) {
                dialog.dismiss();
                // Dismisses first, then asks the presenter to unfollow; the negative button only
                // dismisses.
                presenter.unfollow();
            }
        });
        followDialog.setNegativeButton("继续关注", new DialogBuilder.ButtonCallback() {

            @Override
            public void onClick(DialogBuilder dialog) {
                dialog.dismiss();
            }
        });

        // The dialog is built while cancelable is true, then made non-cancelable before it is
        // shown.
        followDialog.setCancelable(true);
        followDialog.build();
        followDialog.setCancelable(false);
        followDialog.show();

        return followDialog;
    }

    /**
     * tabs
     */

    public void setCurrentTab(int index) {
        // Updates only the tab widget and currentTab, not the pager, so calling it from
        // onPageSelected does not trigger another page change.
        tabWidget.setCurrentTab(index, false);
        currentTab = index;
    }

    public void initTabs() {
        tabWidget.setLineType(3);
        // Exactly two tabs, one per fragment; calling initTabs again adds two more indicator
        // views.
        for (int i = 0; i < 2; i++) {
            this.addTab(i);
        }
        tabWidget.setTabSelectionListener(new ThFragmentTabWidget.TabSelectionListener() {

            @Override
            public void onTabSelected(int index, boolean fromScroll) {
                // Moving the pager fires onPageSelected, which attaches the presenter to the
                // chosen fragment.
                viewPager.setCurrentItem(index);
                tabWidget.setCurrentTab(index, true);
                TagTopicActivity.this.currentTab = index;

                // The logged position is 1-based, e.g. tab index 1 is logged as 2.
                TiebaStatic.log(new StatEvent("c11553").addParam("obj_locate", index + 1).addParam(
                        "tag_id", getTagId()));
            }
        });
    }

    public void addTab(int index) {
        ThFragmentTabIndicator tabIndicator = new ThFragmentTabIndicator(getPageContext());
        tabIndicator.tabBackground = R.drawable.indicator_tab_selector;
        tabIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.ds32));
        tabIndicator.init();

        // Any index other than 0 or 1 still adds an indicator, but with no text.
        switch (index) {
            case 0:
                tabIndicator.setText(getResources().getString(R.string.topic_tag_latest));
                tabIndicator.setGravity(Gravity.CENTER);
                break;
            case 1:
                tabIndicator.setText(getResources().getString(R.string.topic_tag_hotest));
                tabIndicator.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }

        tabWidget.addView(tabIndicator);
    }

    public void selectTab(int tabindex) {
        // Sets the pager first, then the tab widget through setCurrentTab, which stores the same
        // index again.
        currentTab = tabindex;
        viewPager.setCurrentItem(currentTab);
        setCurrentTab(currentTab);
    }

    /*
     * viewpager
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            TagTopicActivity.this.setCurrentTab(position);
            // The cast succeeds only if every fragment in the list implements TagTopicListView.
            if(fragments.get(position) != null) {
                TagTopicActivity.this.presenter.attach((TagTopicListView) fragments.get(position), position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator tracks the swipe, e.g. position 0 with offset 0.5 sits halfway between
            // the two tabs.
            tabWidget.updateIndicator(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void hideLoading() {
        hideLoadingView(loadingContainer);
    }

    @Override
    public String getCurrentPageKey() {
        return "b004";
    }

    @Override
    public PageStayDuration getPageStayDurationItem() {
        // Takes the base stay-duration item and adds this page's tag id before returning it.
        PageStayDuration item = super.getPageStayDurationItem();
        item.setTagId(tagId);
        return item;
    }

    public interface TypeToken2<T> {
    }
}
