/*
 * Hosts the resource list screen: onCreate reads "group_owner_id" from the launching intent,
 * styles the navigation bar, and puts a ResourceListFragment into R.id.fragment. The same owner id
 * is attached to this page's stay-duration record.
 */
package com.baidu.next.tieba.resource;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.base.PageStayDuration;
import com.baidu.next.tieba.widget.NavigationBar;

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

        setContentView(R.layout.resourcelist_activity);

        navigationBar=(NavigationBar)findViewById(R.id.nav_bar);
        groupOwnerId=getIntent().getStringExtra("group_owner_id");
        setupNavigationBar();

        // This uses replace, not add, so when onCreate runs again on recreation, any fragment
        // restored into the container is swapped for a fresh one instead of being stacked. The
        // owner id passed here is stored by newInstance under the argument key "id".
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, ResourceListFragment.newInstance(groupOwnerId))
                .commit();
    }

    private void setupNavigationBar(){

        //中间的Title
        TextView titleView=navigationBar.setCenterTitle(getString(R.string.resource_title));
        titleView.setTextColor(getResources().getColor(R.color.color_4D4D4D));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel size from the dimension resource is
        // used unchanged.
        titleView.setTextSize(0,getResources().getDimensionPixelSize(R.dimen.fontsize32));

        //设置导航栏背景色
        navigationBar.setBackgroundColor(getResources().getColor(R.color.cp_cont_g));

        //添加后返回按钮
        backButtonContainer=navigationBar.addSystemButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        backButtonImage=(ImageView)backButtonContainer.findViewById(R.id.widget_navi_back_button);
        backButtonImage.setImageResource(R.drawable.nav_back_black_selector);

        //底线
        navigationBar.getBottomLine().setBackgroundColor(getResources().getColor(R.color.cp_bg_line_b));

        navigationBar.showBottomLine(true);
    }

    @Override
    public String getCurrentPageKey() {
        return "b009";
    }

    @Override
    public PageStayDuration getPageStayDurationItem() {
        // Adds the owner id to the base item; it is null when the intent carried no
        // "group_owner_id".
        PageStayDuration pageStayDuration = super.getPageStayDurationItem();
        pageStayDuration.setGroupOwnerId(groupOwnerId);
        return pageStayDuration;
    }
}
