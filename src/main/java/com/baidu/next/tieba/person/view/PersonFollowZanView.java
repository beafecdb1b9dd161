/*
 * Shows the "followed me" and "liked me" counts as two tabs over a two-page ViewPager, with an
 * underline cursor that slides between the tabs. The host activity calls initViews, readArguments,
 * initData and bindListeners in that order. initData needs the views and counts set up by the
 * first two, and bindListeners needs the tab list built in initData. Each count comes from the
 * launching intent only when its account switch is on. Every updateCounts writes the count back
 * into that intent and sets it as the activity result, so the caller gets the latest numbers.
 */
package com.baidu.next.tieba.person.view;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.account.AccountSettingStore;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.base.BaseFragment;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.widget.CustomViewPager;
import com.baidu.next.tieba.widget.NavigationBar;
import com.ralnevio.v4.adapter.ProfileFragmentAdapter;
import com.ralnevio.v4.person.PersonFollowFragment;
import com.ralnevio.v4.person.PersonZanFragment;

import java.util.ArrayList;

/**
 * 个人中心-我被喜欢列表(关注,赞)
 *
 */
public class PersonFollowZanView extends BdBaseView {

    private BaseActivity activity;

    private NavigationBar navBar;

    private View navBackView;
    private ImageView backButton;
    private TextView titleView;

    private CustomViewPager viewPager;
    private TextView followTab;
    private TextView zanTab;
    private TextView followNumView;
    private TextView zanNumView;

    private ImageView cursorView;

    private PersonFollowFragment followFragment;
    private PersonZanFragment zanFragment;

    //我被关注的次数
    private long followMeNum = 0;
    //赞我的次数
    private long zanMeNum = 0;

    //当前选中的tab: 0 我被关注, 1 赞
    private int selectedTab = 0;

    //viewpager的fragment
    private ArrayList<BaseFragment> fragments;
    /**
     * Tab labels in page order, so index i here matches pager page i when the selected tab is
     * colored.
     */
    private ArrayList<TextView> tabViews;
    private ProfileFragmentAdapter pagerAdapter;

    /**
     * Used only to split the screen width when centering the cursor under a tab.
     */
    private int tabCount = 2;
    //平滑滚动动画
    private TranslateAnimation cursorAnimation;
    /**
     * Cursor width in pixels, read from a dimension resource in readArguments; both initCursor and
     * the slide distance in onPageSelected depend on it.
     */
    private int tabWidth = 0;
    //动画偏去量
    private int cursorOffset = 0;
    //当前页
    private int currentPage = 0;

    public PersonFollowZanView(BaseActivity activity) {
        super(activity);

        this.activity = activity;
        // Swipe-back and the immersive sticky style are set on the host activity at construction,
        // before initViews sets the content view.
        this.activity.setIsAddSwipeBackLayout(true);
        this.activity.setSwipeBackEnabled(true);
        this.activity.setUseStyleImmersiveSticky(true);
    }

    public void initViews() {
        // Must run first, because every later step looks up or uses views from this layout.
        activity.setContentView(R.layout.person_follow_zan_activity);

        navBar = (NavigationBar) activity.findViewById(R.id.person_nb_topbar);
        navBar.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_d));
        navBackView = navBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        backButton = (ImageView) navBackView.findViewById(R.id.widget_navi_back_button);
        backButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_back_black_selector));

        viewPager = (CustomViewPager) activity.findViewById(R.id.person_vp_data_list);
        cursorView = (ImageView) activity.findViewById(R.id.person_iv_cursor);
        followTab = (TextView) activity.findViewById(R.id.person_tv_follow);
        zanTab = (TextView) activity.findViewById(R.id.person_tv_zan);
        followNumView = (TextView) activity.findViewById(R.id.person_tv_follow_num);
        zanNumView = (TextView) activity.findViewById(R.id.person_tv_zan_num);

    }

    public void readArguments() {
        // Each count is read only when its account switch is on; a switched-off count stays 0, so
        // the updateCounts call in initData hides that badge.
        boolean isOpenFollowMe = AccountSettingStore.getSwitch("switch_new_fans");
        boolean isOpenZanMe = AccountSettingStore.getSwitch("switch_commend_reply");
        tabWidth = BdUtilHelper.getDimens(activity, R.dimen.ds64);
        // A missing extras key defaults to 0.
        followMeNum = isOpenFollowMe ? activity.getIntent().getExtras().getLong("key_follow_me_num", 0) : 0;
        zanMeNum = isOpenZanMe ? activity.getIntent().getExtras().getLong("key_zan_me_num", 0) : 0;
    }

    public void initData() {
        // Pushes the counts read in readArguments to the badges and also stores them as the
        // activity result right away.
        updateCounts(followMeNum, zanMeNum);

        titleView = navBar.setTitleText(activity.getString(R.string.person_follow_and_zan));
        titleView.setTextColor(activity.getResources().getColor(R.color.color_404040));
        titleView.setGravity(Gravity.CENTER);

        tabViews = new ArrayList<>();
        tabViews.add(followTab);
        tabViews.add(zanTab);

        //添加fragment
        fragments = new ArrayList<>();
        followFragment = new PersonFollowFragment();
        zanFragment = new PersonZanFragment();
        fragments.add(followFragment);
        fragments.add(zanFragment);

        viewPager.setOffscreenPageLimit(0);
        pagerAdapter = new ProfileFragmentAdapter(activity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        // Runs after the views exist and places the cursor under the first tab, matching the
        // pager's starting page 0.
        initCursor();

        // Colors the tab at selectedTab (0, the follow tab) as active and the other gray, the same
        // coloring onPageSelected applies later.
        for (int index = 0; index < tabViews.size(); index++) {
            if (index == selectedTab) {
                tabViews.get(index).setTextColor(activity.getResources().getColor(R.color.color_f62792));
            } else {
                tabViews.get(index).setTextColor(activity.getResources().getColor(R.color.color_999999));
            }
        }
    }

    public void bindListeners() {
        // Both tabs report clicks to the activity as listener; onClick below maps each tab to its
        // page.
        followTab.setOnClickListener(activity);
        zanTab.setOnClickListener(activity);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                for (int i = 0; i < tabViews.size(); i++) {
                    TextView view = tabViews.get(i);
                    if (i == index) {
                        view.setTextColor(activity.getResources().getColor(R.color.color_f62792));
                    } else {
                        view.setTextColor(activity.getResources().getColor(R.color.color_999999));
                    }
                }
                // One cursor step equals one tab slot: the cursor width plus the margin on both
                // sides. With a 1080-pixel screen, two tabs and a 128-pixel cursor, cursorOffset
                // is 206 and dis is 128 + 412 = 540, which is half the screen.
                int dis = tabWidth + cursorOffset * 2;
                // Animates from the previous page's slot to the new one. setFillAfter keeps the
                // cursor drawn at the end position, because the animation does not move the view
                // itself.
                cursorAnimation = new TranslateAnimation(currentPage * dis, index * dis, 0, 0);
                cursorAnimation.setFillAfter(true);
                cursorAnimation.setDuration(300);
                cursorView.startAnimation(cursorAnimation);
                // Updated after the animation starts, so the next page change slides from this
                // slot.
                currentPage = index;
            }
        });
    }

    public void onClick(View view) {
        if (view == followTab) {
            // setCurrentItem fires onPageSelected only when the page actually changes, which
            // recolors the tabs and moves the cursor, so tapping the already selected tab changes
            // nothing.
            viewPager.setCurrentItem(0);
        } else if (view == zanTab) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * 初始化光标位置
     */
    private void initCursor() {
        //偏移量公式：(屏幕宽/tab数 - 光标宽)/2
        cursorOffset = (BdUtilHelper.getEquipmentWidth(activity) / tabCount - tabWidth) / 2;
        // Shifts the cursor image right by cursorOffset so it sits centered in the first tab's
        // slot; for example, (1080 / 2 - 128) / 2 = 206 pixels, with integer division rounding
        // down.
        Matrix matrix = new Matrix();
        matrix.setTranslate(cursorOffset, 0);// 移动的距离
        cursorView.setImageMatrix(matrix);
    }

    /**
     * 更新我被关注数和赞数目
     * @param followCounts 被关注数
     * @param zanCounts 赞的次数
     */
    public void updateCounts(long followCounts, long zanCounts) {
        // A value of -1 leaves this count as it is, so a caller can update one count alone.
        if(followCounts != -1) {
            followMeNum = followCounts;
            // Zero or a negative value hides the badge, and the text is still reset to "0".
            if(followCounts <= 0) {
                followNumView.setVisibility(View.GONE);
                followNumView.setText("0");
            } else {
                followNumView.setVisibility(View.VISIBLE);
                followNumView.setText(NumberFormatter.formatCount(followCounts));
            }

            // Writes the count into the activity's own launch intent and returns that intent as an
            // OK result. The same intent carries both counts, so whoever started the activity
            // receives both current values.
            Intent intent = activity.getIntent();
            intent.putExtra("key_follow_me_num", followMeNum);
            activity.setResult(Activity.RESULT_OK, intent);
        }

        // Applies the same rules to the like badge and its extra.
        if(zanCounts != -1) {
            zanMeNum = zanCounts;
            if(zanCounts <= 0) {
                zanNumView.setVisibility(View.GONE);
                zanNumView.setText("0");
            } else {
                zanNumView.setVisibility(View.VISIBLE);
                zanNumView.setText(NumberFormatter.formatCount(zanCounts));
            }

            Intent intent = activity.getIntent();
            intent.putExtra("key_zan_me_num", zanMeNum);
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }

}
