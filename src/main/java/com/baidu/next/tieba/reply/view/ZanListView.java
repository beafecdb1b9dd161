/*
 * Shows the paged list of users who liked something. initView has to run first because it sets the
 * activity's content view and looks up the bar, the list and the loading container that the other
 * methods use. Load-more asks the activity for another page. setZanList appends each page, can set
 * the title from the total count, and reports to the activity whether more pages remain. showError
 * stops the refresh and shows either the server message or a generic network error.
 */
package com.baidu.next.tieba.reply.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.reply.activity.ZanListActivity;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.adapter2.ZanListAdapter;
import com.ralnevio.v4.model3.ZanListData;

public class ZanListView extends BdBaseView {
    private ZanListActivity activity;
    private FrameLayout loadingView = null;
    private NavigationBar navBar;
    private View backContainer;
    private ImageView backButton;
    private RefreshSingleTypeListView listView;
    private ZanListAdapter adapter;

    public ZanListView(BaseActivity activity) {
        super(activity);
        // The cast means this view works only with a ZanListActivity; any other BaseActivity
        // throws ClassCastException.
        this.activity = (ZanListActivity) activity;
    }

    public void initView() {
        activity.setContentView(R.layout.zan_list_activity);
        this.navBar = (NavigationBar) activity.findViewById(R.id.person_nb_topbar);
        this.navBar.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_d));
        backContainer = this.navBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
                NavigationBar.ControlType.BACK_BUTTON);
        backButton = (ImageView) backContainer.findViewById(R.id.widget_navi_back_button);
        // Replaces the default back icon with a black selector to suit the bar background set
        // above.
        backButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_back_black_selector));
        initListView();
        loadingView = (FrameLayout) activity.findViewById(R.id.loading);
    }

    private void initListView() {
        listView = (RefreshSingleTypeListView) activity.findViewById(R.id.person_lv_data_list);
        adapter = new ZanListAdapter(activity);
        listView.getListView().setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshSingleTypeListView.LoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Only load-more is handled; it asks the activity for the next page, and
                // pull-to-refresh does nothing.
                activity.loadZanList(false);
            }
        });
    }

    public FrameLayout getLoadingView() {
        return loadingView;
    }

    public RefreshSingleTypeListView getListView() {
        return listView;
    }

    public void setZanList(ZanListData data, boolean showTitle) {
        // A null page is ignored entirely, so the loading state is not completed.
        if (data == null) {
            return;
        }
        if (showTitle) {
            // The title is formatted with the total count from data.getNum().
            navBar.setTitleText(activity.getResources().getString(R.string.zan_num_title, data.getNum()));
        }
        adapter.addItems(data.getList());
        listView.onLoadComplete();
        // A page shorter than 20 rows is taken as the last one: 12 rows show no-more and set
        // hasMore to false, while 20 rows keep hasMore true. A null list also keeps hasMore true.
        if (data.getList() != null && data.getList().size() < 20) {
            listView.showNoMore();
            activity.setHasMore(false);
        } else {
            activity.setHasMore(true);
        }
    }

    public void showError(int errorNo, String error) {
        listView.stopRefresh();
        // A null or empty server message falls back to the generic network error string.
        if (StringUtils.isNull(error)) {
            ToastUtils.showToast(activity, activity.getString(R.string.neterror));
        } else {
            ToastUtils.showToast(activity, error);
        }
    }
}
