package com.baidu.next.tieba.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.PersonHomeView;

/**
 * Profile page of the signed-in user or of another user. PersonHomeView builds and drives the
 * whole screen; this activity only hosts it.
 */
public class PersonHomeActivity extends BaseActivity implements View.OnClickListener {

    private PersonHomeView personHomeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personHomeView = new PersonHomeView(this);
        // readSelfFlag must come before bindListeners, which depends on it.
        personHomeView.readSelfFlag();
        personHomeView.initView();
        personHomeView.bindListeners();
        personHomeView.setupViews();
    }

    @Override
    public void onClick(View v) {
        personHomeView.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        personHomeView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        personHomeView.unregisterListeners();
        super.onDestroy();
    }
}
