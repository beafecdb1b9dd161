package com.baidu.next.tieba.person.activity;

import android.os.Bundle;
import android.view.View;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.PersonListView;

/**
 * Fans (type 1) or followed users (type 0) of a user, shown by PersonListView.
 */
public class PersonListActivity extends BaseActivity implements View.OnClickListener {

    private PersonListView personListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personListView = new PersonListView(this);
        // The intent is read before initView, which uses the list type for the title.
        personListView.readIntent();
        personListView.initView();
        personListView.initList();
        personListView.setListeners();
    }

    @Override
    public void onClick(View v) {
        personListView.onClick(v);
    }
}
