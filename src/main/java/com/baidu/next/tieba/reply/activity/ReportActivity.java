/*
 * Shows a list of report reasons and a cancel button, all handled by one click handler. Cancel
 * closes the screen, and every other button only shows a toast based on network state. None of the
 * shown code sends the chosen reason anywhere.
 */
package com.baidu.next.tieba.reply.activity;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.widget.ToastUtils;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout adButton;
    private FrameLayout politicButton;
    private FrameLayout violenceButton;
    private FrameLayout sexButton;
    private FrameLayout avatarButton;
    private FrameLayout cheatButton;
    private FrameLayout gambleButton;
    private FrameLayout bugButton;
    private FrameLayout otherButton;
    private FrameLayout cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initViews();
    }

    /**
     * Each reason button and cancel get this activity as their listener, so every click reaches
     * onClick and is told apart only by view id.
     */
    private void initViews() {
        adButton = (FrameLayout) findViewById(R.id.report_ad);
        adButton.setOnClickListener(this);

        politicButton = (FrameLayout) findViewById(R.id.report_politic);
        politicButton.setOnClickListener(this);

        violenceButton = (FrameLayout) findViewById(R.id.report_violence);
        violenceButton.setOnClickListener(this);

        sexButton = (FrameLayout) findViewById(R.id.report_sex);
        sexButton.setOnClickListener(this);

        avatarButton = (FrameLayout) findViewById(R.id.report_avatar);
        avatarButton.setOnClickListener(this);

        cheatButton = (FrameLayout) findViewById(R.id.report_cheat);
        cheatButton.setOnClickListener(this);

        gambleButton = (FrameLayout) findViewById(R.id.report_gamble);
        gambleButton.setOnClickListener(this);

        bugButton = (FrameLayout) findViewById(R.id.report_bug);
        bugButton.setOnClickListener(this);

        otherButton = (FrameLayout) findViewById(R.id.report_other);
        otherButton.setOnClickListener(this);

        cancelButton = (FrameLayout) findViewById(R.id.report_cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the screen. For any reason the toast depends only on network state:
        // offline shows the network error, otherwise the success text.
        if (v.getId() == R.id.report_cancel) {
            finish();
            // Return here so that cancelling does not also show a report toast.
            return;
        }
        if (!BdUtilHelper.isNetOk()) {
            ToastUtils.show(this, getString(R.string.net_error));
        } else {
            ToastUtils.show(this, "举报成功");
        }
    }
}
