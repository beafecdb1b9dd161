/*
 * Hosts EditProfileView and keeps no other state. onCreate builds the view and calls initViews,
 * fillData and bindClickListeners in that order. The activity then forwards every click and every
 * activity result to the view.
 */
package com.baidu.next.tieba.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.person.view.EditProfileView;

/**
 * Edit avatar, nickname, introduction and gender, shown by EditProfileView.
 */
public class PersonEditProfileActivity extends BaseActivity implements View.OnClickListener {

    private EditProfileView editProfileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editProfileView = new EditProfileView(this);
        editProfileView.initViews();
        editProfileView.fillData();
        editProfileView.bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        editProfileView.handleClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, and then the view receives the same three
        // values unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        editProfileView.handleActivityResult(requestCode, resultCode, data);
    }
}
