/*
 * Hosts FollowTagView. onCreate runs readArguments, initViews, initAdapter and bindListeners in
 * that order on a new view. Every click the activity receives is passed to the view's handleClick.
 */
package com.baidu.next.tieba.person.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.FollowTagView;

/**
 * Tags a user follows, shown by FollowTagView.
 */
public class PersonFollowTagActivity extends BaseActivity implements View.OnClickListener {

    private FollowTagView followTagView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followTagView = new FollowTagView(this);
        followTagView.readArguments();
        followTagView.initViews();
        followTagView.initAdapter();
        followTagView.bindListeners();
    }

    @Override
    public void onClick(View v) {
        followTagView.handleClick(v);
    }
}
