package com.baidu.next.tieba.person.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.PersonReplyCommentView;

/**
 * "Replies to me" and "comments to me" tabs, shown by PersonReplyCommentView. The tab fragments
 * report their unread counts back through updateHeader and updateMessageCount.
 */
public class PersonReplyCommentActivity extends BaseActivity implements View.OnClickListener {

    private PersonReplyCommentView replyCommentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replyCommentView = new PersonReplyCommentView(this);
        replyCommentView.initView();
        replyCommentView.readIntent();
        replyCommentView.initTabs();
        replyCommentView.setListeners();
    }

    @Override
    public void onClick(View v) {
        replyCommentView.onClick(v);
    }

    /**
     * -1 leaves a count unchanged.
     */
    public void updateHeader(long replyCount, long commentCount) {
        replyCommentView.updateCounts(replyCount, commentCount);
    }

    public void updateMessageCount(long replyCount, long commentCount) {
        replyCommentView.updateCounts(replyCount, commentCount);
    }
}
