package com.baidu.next.tieba.person.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.PersonFollowZanView;

/**
 * "New followers" and "likes on my replies" tabs, shown by PersonFollowZanView. The tab fragments
 * report their unread counts back through updateHeader and updateMessageCount.
 */
public class PersonFollowZanActivity extends BaseActivity implements View.OnClickListener {

    private PersonFollowZanView followZanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followZanView = new PersonFollowZanView(this);
        followZanView.initViews();
        followZanView.readArguments();
        followZanView.initData();
        followZanView.bindListeners();
    }

    @Override
    public void onClick(View v) {
        followZanView.onClick(v);
    }

    /**
     * -1 leaves a count unchanged.
     */
    public void updateHeader(long followCount, long zanCount) {
        followZanView.updateCounts(followCount, zanCount);
    }

    public void updateMessageCount(long followCount, long zanCount) {
        followZanView.updateCounts(followCount, zanCount);
    }
}
