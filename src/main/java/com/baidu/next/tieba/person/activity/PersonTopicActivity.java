/*
 * Hosts PersonTopicView. onCreate runs readArguments first, then initViews, setupTitleAndAdapter
 * and setListeners. Every click the activity receives goes to onRefreshClick, whichever view was
 * tapped.
 */
package com.baidu.next.tieba.person.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.PersonTopicView;

/**
 * Topics a user created (type 1) or follows (type 0), shown by PersonTopicView.
 */
public class PersonTopicActivity extends BaseActivity implements View.OnClickListener {

    private PersonTopicView personTopicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personTopicView = new PersonTopicView(this);
        personTopicView.readArguments();
        personTopicView.initViews();
        personTopicView.setupTitleAndAdapter();
        personTopicView.setListeners();
    }

    @Override
    public void onClick(View v) {
        personTopicView.onRefreshClick(v);
    }
}
