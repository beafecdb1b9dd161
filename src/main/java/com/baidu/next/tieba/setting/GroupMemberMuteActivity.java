/*
 * Lets the user pick one of six mute durations for a member, confirm it in a dialog and send a
 * mute HTTP message for the group and user given in the intent. Each option's layout carries its
 * duration in seconds as a Long tag. A click stores that value in duration, and the dialog's OK
 * button sends it with message id 1003203. The listener, registered in initViews and removed in
 * onDestroy, receives the response for that id. It shows a toast with the outcome and closes the
 * screen on success.
 */
package com.baidu.next.tieba.setting;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.baidu.next.tieba.widget.ToastUtils;

/**
 * 禁言
 */
public class GroupMemberMuteActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mute10MinButton;
    private LinearLayout mute1HourButton;
    private LinearLayout mute12HourButton;
    private LinearLayout mute1DayButton;
    private LinearLayout mute1MonthButton;
    private LinearLayout mute3MonthButton;

    /**
     * Durations are in seconds and computed in int before widening. The largest, 90 days, is
     * 7,776,000, which fits, and 30 days is 2,592,000.
     */
    private final long tenMinutes = 10 * 60;
    private final long oneHour = 60 * 60;
    private final long twelveHours = 12 * 60 * 60;
    private final long oneDay = 24 * 60 * 60;
    private final long oneMonth = 30 * 24 * 60 * 60;
    private final long threeMonths = 90 * 24 * 60 * 60;
    private DialogBuilder confirmDialog;
    private String userId;
    private long duration;
    private String groupId;

    /**
     * Bound to the same message id that sendMuteRequest uses, so it receives the mute responses.
     */
    private final HttpMessageListener muteListener = new HttpMessageListener(1003203) {
        @Override
        public void onMessage(ResponsedMessage<?> message) {
            handleMuteResponse((HttpResponsedMessage) message);
        }

        public void handleMuteResponse(HttpResponsedMessage response) {
            if (response != null && response.getCmd() == 1003203) {
                int statusCode = response.getStatusCode();
                int error = response.getError();
                // A non-200 status or a nonzero error counts as failure; the screen stays open so
                // another duration can be tried.
                if ((statusCode != 200) || (error != 0)) {
                    ToastUtils.showToast(GroupMemberMuteActivity.this,
                            GroupMemberMuteActivity.this.getResources().getString(R.string.mute_fail));
                } else {
                    ToastUtils.showToast(GroupMemberMuteActivity.this,
                            GroupMemberMuteActivity.this.getResources().getString(R.string.mute_success));
                    GroupMemberMuteActivity.this.finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_mute);
        userId = getIntent().getStringExtra("user_id");
        groupId = getIntent().getStringExtra("group_id");
        initViews();
    }

    private void initViews() {
        mute10MinButton = (LinearLayout) findViewById(R.id.mute_10_minute);
        mute1HourButton = (LinearLayout) findViewById(R.id.mute_1_hour);
        mute12HourButton = (LinearLayout) findViewById(R.id.mute_12_hour);
        mute1DayButton = (LinearLayout) findViewById(R.id.mute_1_day);
        mute1MonthButton = (LinearLayout) findViewById(R.id.mute_1_month);
        mute3MonthButton = (LinearLayout) findViewById(R.id.mute_3_month);

        String mute = getResources().getString(R.string.mute);
        // %5s left-pads each duration label to at least five characters; longer labels pass
        // unchanged.
        setMuteText(mute10MinButton, mute + String.format("%5s", getResources().getString(R.string.mute_10_min)));
        setMuteText(mute1HourButton, mute + String.format("%5s", getResources().getString(R.string.mute_1_hour)));
        setMuteText(mute12HourButton, mute + String.format("%5s", getResources().getString(R.string.mute_12_hour)));
        setMuteText(mute1DayButton, mute + String.format("%5s", getResources().getString(R.string.mute_1_day)));
        setMuteText(mute1MonthButton, mute + String.format("%5s", getResources().getString(R.string.mute_1_month)));
        setMuteText(mute3MonthButton, mute + String.format("%5s", getResources().getString(R.string.mute_3_month)));

        // The long constants autobox to Long tags, which the (Long) cast in onClick relies on; an
        // Integer tag would fail that cast.
        mute10MinButton.setTag(tenMinutes);
        mute1HourButton.setTag(oneHour);
        mute12HourButton.setTag(twelveHours);
        mute1DayButton.setTag(oneDay);
        mute1MonthButton.setTag(oneMonth);
        mute3MonthButton.setTag(threeMonths);

        mute10MinButton.setOnClickListener(this);
        mute1HourButton.setOnClickListener(this);
        mute12HourButton.setOnClickListener(this);
        mute1DayButton.setOnClickListener(this);
        mute1MonthButton.setOnClickListener(this);
        mute3MonthButton.setOnClickListener(this);

        MessageManager.getInstance().registerListener(muteListener);
    }

    private void setMuteText(LinearLayout muteLayout, String muteText) {
        TextView text = (TextView) muteLayout.findViewById(R.id.tv_mute_choice);
        text.setText(muteText);
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // Offline, no duration is stored and the dialog is not shown.
            if (!BdUtilHelper.isNetOk()) {
                ToastUtils.showToast(this, getResources().getString(R.string.im_error_default));

                return;
            }

            duration = (Long) view.getTag();
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        // The dialog is built once and reused; the OK handler reads the duration field at click
        // time, so it sends the latest choice.
        if (confirmDialog == null) {
            confirmDialog = new DialogBuilder(this);
            confirmDialog.setTitle(getResources().getString(R.string.mute_confirm));
            confirmDialog.setPositiveButton(getResources().getString(R.string.dialog_ok),
                    new DialogBuilder.ButtonCallback() {
                        @Override
                        public void onClick(DialogBuilder dlg) {
                            dlg.dismiss();
                            // Without both ids nothing is sent, and the dialog simply closes.
                            if (!StringUtils.isNull(userId) && !StringUtils.isNull(groupId)) {
                                sendMuteRequest(groupId, userId, duration);
                            }
                        }
                    });
            confirmDialog.setNegativeButton(getResources().getString(R.string.dialog_cancel),
                    new DialogBuilder.ButtonCallback() {
                        @Override
                        public void onClick(DialogBuilder dlg) {
                            dlg.dismiss();
                        }
                    });
            confirmDialog.setCancelable(true);
            confirmDialog.build();
            confirmDialog.setCanceledOnTouchOutside(false);
        }
        confirmDialog.show();
    }

    private void sendMuteRequest(String group, String user, long dur) {
        HttpMessage msg = new HttpMessage(1003203);
        msg.addParam("group_id", group);
        msg.addParam("user_id", user);
        // The duration is sent in seconds, straight from the chosen tag.
        msg.addParam("duration", dur);
        MessageManager.getInstance().sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unRegisterListener(muteListener);
    }

    @Override
    public void enterExitAnimation() {

    }

    @Override
    public void closeAnimation() {

    }
}
