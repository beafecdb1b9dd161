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
import com.baidu.next.tieba.widget.NavigationBar.ControlAlign;
import com.baidu.next.tieba.widget.NavigationBar.ControlType;
import com.ralnevio.v4.adapter.ProfileFragmentAdapter;
import com.ralnevio.v4.person.PersonCommentFragment;
import com.ralnevio.v4.person.PersonReplyFragment;

import java.util.ArrayList;

/**
 * Two-tab screen for replies and comments. A ViewPager holds the tabs, and a cursor image slides
 * under the selected one. Expected call order is initView, readIntent, initTabs, then
 * setListeners.
 */
public class PersonReplyCommentView extends BdBaseView {

    private long replyCount = 0;
    private long commentCount = 0;
    private int selectedIndex = 0;
    /**
     * Must equal the number of tabs and fragments added in initTabs. The cursor geometry divides
     * the screen width by it.
     */
    private int tabCount = 2;
    private int cursorWidth = 0;
    private int cursorOffset = 0;
    /**
     * The previously selected page, used as the start point of the next cursor animation.
     */
    private int currentPage = 0;

    private BaseActivity activity;
    private ArrayList<TextView> tabs;
    private ArrayList<BaseFragment> fragments;
    private PersonCommentFragment commentFragment;
    private PersonReplyFragment replyFragment;
    private ProfileFragmentAdapter pagerAdapter;

    private NavigationBar navigationBar;
    private ImageView backButton;
    private View backControl;
    private TextView titleView;
    private CustomViewPager viewPager;
    private TextView replyTab;
    private TextView commentTab;
    private ImageView cursorView;
    private TextView replyCountView;
    private TextView commentCountView;
    private TranslateAnimation cursorAnimation;
    
    public PersonReplyCommentView(BaseActivity context) {
        super(context);
        activity = context;
        activity.setIsAddSwipeBackLayout(true);
        activity.setSwipeBackEnabled(true);
        activity.setUseStyleImmersiveSticky(true);
    }

    /**
     * 初始化加载页面
     */
    public void initView() {
        activity.setContentView(R.layout.person_reply_comment_activity);
        navigationBar = (NavigationBar) activity.findViewById(R.id.person_nb_topbar);
        navigationBar.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_d));
        backControl = navigationBar.addControl(ControlAlign.HORIZONTAL_LEFT, ControlType.BACK_BUTTON);
        backButton = (ImageView) backControl.findViewById(R.id.widget_navi_back_button);
        backButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_back_black_selector));
        
        viewPager = (CustomViewPager) activity.findViewById(R.id.person_vp_data_list);
        cursorView = (ImageView) activity.findViewById(R.id.person_iv_cursor);
        replyTab = (TextView) activity.findViewById(R.id.person_tv_reply);
        commentTab = (TextView) activity.findViewById(R.id.person_tv_comment);
        replyCountView = (TextView) activity.findViewById(R.id.person_tv_reply_num);
        commentCountView = (TextView) activity.findViewById(R.id.person_tv_comment_num);
    }

    /**
     * 读取Intent
     */
    public void readIntent() {
        // A count is forced to 0 when its switch is off. The comment count is shown if either
        // comment-related switch is on.
        boolean openNewReplySwitch = AccountSettingStore.getSwitch("switch_new_reply");
        boolean openCommentReplySwitch = AccountSettingStore.getSwitch("switch_comment_reply");
        boolean openReplyCommentSwitch = AccountSettingStore.getSwitch("switch_reply_comment");
        // Must be set before initTabs, because initCursor and the tab width calculation use it.
        cursorWidth = BdUtilHelper.getDimens(activity, R.dimen.ds64);
        replyCount = openNewReplySwitch ? activity.getIntent().getExtras().getLong("key_reply_me_num", 0) : 0;
        commentCount = (openCommentReplySwitch || openReplyCommentSwitch)
                ? activity.getIntent().getExtras().getLong("key_comment_me_num", 0) : 0;
    }

    /**
     * 初始化组件
     */
    public void initTabs() {
        // Needs the count views found in initView. It also writes the counts back into the
        // activity's result.
        updateCounts(replyCount, commentCount);
        
        titleView = navigationBar.setCenterText(activity.getString(R.string.person_reply_and_comment));
        titleView.setTextColor(activity.getResources().getColor(R.color.color_404040));
        titleView.setGravity(Gravity.CENTER);

        tabs = new ArrayList<TextView>();
        tabs.add(replyTab);
        tabs.add(commentTab);

        fragments = new ArrayList<BaseFragment>();
        replyFragment = new PersonReplyFragment();
        commentFragment = new PersonCommentFragment();
        fragments.add(replyFragment);
        fragments.add(commentFragment);

        viewPager.setOffscreenPageLimit(0);
        pagerAdapter = new ProfileFragmentAdapter(activity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        
        initCursor();

        for (int i = 0; i < tabs.size(); i++) {
            if (i == selectedIndex) {
                tabs.get(i).setTextColor(activity.getResources().getColor(R.color.color_f62792));
            } else {
                tabs.get(i).setTextColor(activity.getResources().getColor(R.color.color_999999));
            }
        }
    }

    /**
     * 设置监听器
     */
    public void setListeners() {
        replyTab.setOnClickListener(activity);
        commentTab.setOnClickListener(activity);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.size(); i++) {
                    TextView text = tabs.get(i);
                    if (i == position) {
                        text.setTextColor(activity.getResources().getColor(R.color.color_f62792));
                    } else {
                        text.setTextColor(activity.getResources().getColor(R.color.color_999999));
                    }
                }
                // Each tab slot is cursorWidth plus the margin on both sides, which is about
                // screen width divided by tabCount. For example, width 1080 with cursorWidth 64
                // gives offset 238 and a slot of 540, so moving to tab 1 slides from 0 to 540.
                int oneTabWidth = cursorWidth + cursorOffset * 2;
                int startX = currentPage * oneTabWidth;
                int endX = (position * oneTabWidth);
                cursorAnimation = new TranslateAnimation(startX, endX, 0, 0);
                // The animation does not move the view itself. fillAfter keeps the cursor drawn at
                // its end position, and the next animation starts from currentPage times the slot
                // width.
                cursorAnimation.setFillAfter(true);
                cursorAnimation.setDuration(300);
                cursorView.startAnimation(cursorAnimation);
                currentPage = position;
            }

        });
    }

    /**
     * Tab clicks only change the page. Colours and the cursor are updated in onPageSelected.
     */
    public void onClick(View v) {
        if (v == replyTab) {
            viewPager.setCurrentItem(0);
        } else if (v == commentTab) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * 初始化游标
     */
    private void initCursor() {
        int width = BdUtilHelper.getEquipmentWidth(activity);
        // Centres the cursor inside the first tab slot. For example, (1080 / 2 - 64) / 2 = 238.
        cursorOffset = (width / tabCount - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.setTranslate(cursorOffset, 0);
        cursorView.setImageMatrix(matrix);
    }

    /**
     * 更新回复我的和评论我的消息数量
     * @param replyCount 回复我的数量，如果无需更新填写-1
     * @param commentCount 评论我的数量，如果无需更新填写-1
     */
    public void updateCounts(long replyCount, long commentCount) {
        // 回复我的数量更新
        if (replyCount != -1) {
            // -1 means leave this count unchanged. Zero or negative hides the badge.
            this.replyCount = replyCount;
            if (replyCount <= 0) {
                replyCountView.setVisibility(View.GONE);
                replyCountView.setText("0");
            } else {
                replyCountView.setVisibility(View.VISIBLE);
                replyCountView.setText(NumberFormatter.formatCount(replyCount));
            }
            // Writes the new count into the activity's own intent and returns it as the RESULT_OK
            // data, so the caller gets the latest counts when this screen closes.
            Intent intent = activity.getIntent();
            intent.putExtra("key_reply_me_num", this.replyCount);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        
        // 评论我的数量更新
        if (commentCount != -1) {
            this.commentCount = commentCount;
            if (commentCount <= 0) {
                commentCountView.setVisibility(View.GONE);
                commentCountView.setText("0");
            } else {
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(NumberFormatter.formatCount(commentCount));
            }
            Intent intent = activity.getIntent();
            intent.putExtra("key_comment_me_num", this.commentCount);
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }
}
