package com.baidu.next.tieba.resource;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.next.tieba.R.ColorRes;
import com.baidu.next.tieba.R.DimenRes;
import com.baidu.next.tieba.R.DrawableRes;
import com.baidu.next.tieba.R.IdRes;
import com.baidu.next.tieba.R.LayoutRes;
import com.baidu.next.tieba.R.StringRes;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.base.PageStayDuration;
import com.baidu.next.tieba.widget.NavigationBar;

/**
 * Hosts a ResourceListFragment for one group. The group owner id comes from the "group_owner_id"
 * intent extra.
 */
public class ResourceListActivity extends BaseActivity
{

    private NavigationBar navigationBar;
    private View backButtonContainer;
    private ImageView backButtonImage;

    public String groupOwnerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setIsAddSwipeBackLayout(true);
        setSwipeBackEnabled(true);
        setUseStyleImmersiveSticky(true);

        setContentView(LayoutRes.resourcelist_activity);

        // The navigation bar must be found before setupNavigationBar(), which dereferences it.
        navigationBar=(NavigationBar)findViewById(IdRes.nav_bar);
        groupOwnerId=getIntent().getStringExtra("group_owner_id");
        setupNavigationBar();

        // When the activity is recreated, replace swaps in a fresh fragment instead of stacking a
        // second one over the restored one.
        getSupportFragmentManager().beginTransaction().replace(IdRes.fragment, ResourceListFragment.newInstance(groupOwnerId))
                .commit();
    }

    private void setupNavigationBar(){

        //中间的Title
        TextView titleView=navigationBar.setCenterTitle(getString(StringRes.resource_title));
        titleView.setTextColor(getResources().getColor(ColorRes.color_4D4D4D));
        // Unit 0 means raw pixels, so the pixel size from the dimen is applied without being
        // scaled again.
        titleView.setTextSize(0,getResources().getDimensionPixelSize(DimenRes.fontsize32));

        //设置导航栏背景色
        navigationBar.setBackgroundColor(getResources().getColor(ColorRes.cp_cont_g));

        //添加后返回按钮
        backButtonContainer=navigationBar.addSystemButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        backButtonImage=(ImageView)backButtonContainer.findViewById(IdRes.widget_navi_back_button);
        backButtonImage.setImageResource(DrawableRes.nav_back_black_selector);

        //底线
        navigationBar.getBottomLine().setBackgroundColor(getResources().getColor(ColorRes.cp_bg_line_b));

        navigationBar.showBottomLine(true);
    }

    @Override
    public String getCurrentPageKey() {
        return "b009";
    }

    /**
     * Adds the group owner id to the stay-duration record. The id is null when the intent had no
     * such extra.
     */
    @Override
    public PageStayDuration getPageStayDurationItem() {
        PageStayDuration pageStayDuration = super.getPageStayDurationItem();
        pageStayDuration.setGroupOwnerId(groupOwnerId);
        return pageStayDuration;
    }
}
