/*
 * Edits a group's name: the field is prefilled with the name passed in the intent and shows a live
 * character count. On save it sends an HTTP message with command 1003202 carrying the group id and
 * the typed name. The reply to that command reaches renameListener, which is registered in
 * onCreate and removed in onDestroy. On success the name that was sent is returned to the caller
 * under "group_name" and the screen closes. newGroupName is the state shared between the save
 * click and the listener.
 */
package com.baidu.next.tieba.setting;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.ToastUtils;

public class GroupNameSettingActivity extends BaseActivity {
    private EditText nameEditText;
    private TextView lengthTextView;
    private TextView saveButton;
    private NavigationBar navigationBar;
    private String groupId;
    private String originalName;
    /**
     * Name sent with the latest save request. renameListener reads it to fill the result intent,
     * so it stays null until a save has actually been sent.
     */
    private String newGroupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_name_setting);
        // Either extra may be absent. A missing name leaves the field empty, and a missing id
        // makes every save click send nothing.
        originalName = getIntent().getStringExtra("group_name");
        groupId = getIntent().getStringExtra("group_id");
        initViews();
        MessageManager.getInstance().registerListener(renameListener);
    }

    private void initViews() {
        nameEditText = (EditText) findViewById(R.id.et_group_name);
        lengthTextView = (TextView) findViewById(R.id.tv_name_length);
        navigationBar = (NavigationBar) findViewById(R.id.view_navigation_bar);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.cp_bg_line_d));
        navigationBar.addSystemButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
                NavigationBar.ControlType.BACK_BUTTON);
        navigationBar.getBackImageView().setImageResource(R.drawable.nav_back_black_selector);
        saveButton = navigationBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, getResources().getString(R.string.save));
        saveButton.setTextColor(getResources().getColor(R.color.color_f62792));
        saveButton.setBackgroundDrawable(null);
        saveButton.setTextSize(BdUtilHelper.px2dip(this, BdUtilHelper.getDimens(this, R.dimen.ds32)));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the length check, so while offline the error toast appears even for
                // a name that would not be sent.
                if(!BdUtilHelper.isNetOk()){
                    ToastUtils.showToast(GroupNameSettingActivity.this,getResources().getString(R.string.im_error_default));
                    return;
                }

				// names longer than 10 characters are not sent
				if(nameEditText.getText().length() <= 10 && !StringUtils.isNull(groupId)){
                    // Same command number that renameListener filters on, so the reply to this
                    // request reaches that listener.
                    HttpMessage setMessage = new HttpMessage(1003202);
                    setMessage.addParam("group_id", groupId);
                    // Stored only once a request is actually built, so a click that sends nothing
                    // leaves the previous value in place.
                    newGroupName = nameEditText.getText().toString();
                    setMessage.addParam("group_name", newGroupName);
                    MessageManager.getInstance().sendMessage(setMessage);
                }				
            }
        });

        if(!StringUtils.isNull(originalName)){
            nameEditText.setText(originalName);
            Editable editable = nameEditText.getText();
            // Moves the cursor after the prefilled text so that typing appends to the name instead
            // of inserting at the start.
            Selection.setSelection(editable, editable.length());
        }
		// Shows the count for the initial text, and the watcher below keeps it current. An empty
		// or missing name gives 0.
		lengthTextView.setText(String.format(getResources().getString(R.string.group_name_left_length),nameEditText.getText().length()));
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
				// Reads the field, not s, so this shows the length before the edit, and
				// onTextChanged then overwrites it. Example: typing one letter into "abc" shows 3,
				// then 4.
				lengthTextView.setText(String.format(getResources().getString(R.string.group_name_left_length),nameEditText.getText().length()));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				lengthTextView.setText(String.format(getResources().getString(R.string.group_name_left_length),nameEditText.getText().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that a reply arriving after destruction is
        // not handled by this activity.
        MessageManager.getInstance().unRegisterListener(renameListener);
    }

    private final HttpMessageListener renameListener = new HttpMessageListener(1003202) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            onMsgReceived((HttpResponsedMessage) responsedMessage);
        }

        public void onMsgReceived(HttpResponsedMessage response) {
            // A null reply, or one for another command, only logs whether the reply was null.
            if (response != null && response.getCmd() == 1003202) {
                int httpCode = response.getStatusCode();
                int serverCode = response.getError();
                // Success needs both HTTP status 200 and server error code 0. Any other pair shows
                // the failure toast and keeps the screen open for another try.
                if (httpCode != 200 || serverCode != 0) {
                    ToastUtils.showToast(GroupNameSettingActivity.this, getResources().getString(R.string.reset_fail));
                    return;
                } else {
                    ToastUtils.showToast(GroupNameSettingActivity.this, getResources().getString(R.string.reset_success));
                    Intent intent = new Intent();
                    // The caller receives the name that was sent, not a value read back from the
                    // reply.
                    intent.putExtra("group_name", newGroupName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else {
                BdLog.e((response == null) + "");
            }
        }
    };
}
