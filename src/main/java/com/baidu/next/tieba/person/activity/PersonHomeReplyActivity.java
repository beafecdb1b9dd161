/*
 * Hosts PersonReplyListView and relays the activity lifecycle to it. onCreate runs readArguments,
 * initViews, initData and bindListeners in order. onResume and onPause reach the view after the
 * superclass has run, while onDestroy reaches it before the superclass does.
 */
package com.baidu.next.tieba.person.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.PersonReplyListView;

/**
 * A user's replies as feed cards, shown by PersonReplyListView.
 */
public class PersonHomeReplyActivity extends BaseActivity implements View.OnClickListener {

    private PersonReplyListView replyListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replyListView = new PersonReplyListView(this);
        replyListView.readArguments();
        replyListView.initViews();
        replyListView.initData();
        replyListView.bindListeners();
    }

    @Override
    public void onClick(View v) {
        replyListView.onClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        replyListView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        replyListView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is told first, while the activity has not yet been destroyed by the superclass.
        replyListView.onDestroy();
        super.onDestroy();
    }
}
