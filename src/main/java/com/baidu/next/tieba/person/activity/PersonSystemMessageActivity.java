/*
 * Hosts SystemMessageView. onCreate runs initViews, setupTitleAndAdapter and setListeners in
 * order. Every click the activity gets goes to onRefreshClick, whichever view was tapped.
 */
package com.baidu.next.tieba.person.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.SystemMessageView;

/**
 * System notifications, shown by SystemMessageView.
 */
public class PersonSystemMessageActivity extends BaseActivity implements View.OnClickListener {

    private SystemMessageView systemMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        systemMessageView = new SystemMessageView(this);
        systemMessageView.initViews();
        systemMessageView.setupTitleAndAdapter();
        systemMessageView.setListeners();
    }

    @Override
    public void onClick(View v) {
        systemMessageView.onRefreshClick(v);
    }
}
