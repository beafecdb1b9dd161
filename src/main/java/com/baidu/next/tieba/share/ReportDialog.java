/*
 * Shows a bottom-anchored, full-width dialog of report reasons. The constructor inflates the
 * layout, makes this dialog the listener for each reason row and the cancel row, and pins the
 * window to the bottom. A click always dismisses first. Cancel stops there, and offline a reason
 * stops with a network-error toast. Otherwise the row's label goes to the config's listener and a
 * success toast appears.
 */
package com.baidu.next.tieba.share;

import com.baidu.next.tieba.R;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.ActivityConfig.ReportDialogConfig;
import com.baidu.next.tieba.widget.ToastUtils;

/**
 * The report sheet: the reasons of reply/activity/ReportActivity in a bottom dialog. A reason
 * tapped goes to the config's listener; cancel only closes.
 */
public class ReportDialog extends Dialog implements View.OnClickListener {
    /**
     * Each id must name a row in activity_report whose first child is a TextView, because onClick
     * casts the tapped row to ViewGroup and reads child 0.
     */
    private static final int[] REASON_IDS = {R.id.report_ad, R.id.report_politic, R.id.report_violence,
            R.id.report_sex, R.id.report_avatar, R.id.report_cheat, R.id.report_gamble, R.id.report_bug,
            R.id.report_other};

    private ReportDialogConfig config;

    public ReportDialog(ReportDialogConfig config) {
        super(config.getContext());
        this.config = config;
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.activity_report, null);
        setContentView(content);
        for (int id : REASON_IDS) {
            content.findViewById(id).setOnClickListener(this);
        }
        content.findViewById(R.id.report_cancel).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.report_cancel) {
            return;
        }
        // Reached only for reason rows, since cancel has already returned.
        if (!BdUtilHelper.isNetOk()) {
            ToastUtils.show(getContext(), getContext().getString(R.string.net_error));
            return;
        }
        // The reason is the label shown in the tapped row.
        String reason = ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
        // The listener receives a one-element array holding the reason, and the success toast is
        // shown whether or not a listener is set.
        if (config.getOnReportListener() != null) {
            config.getOnReportListener().onReport(new String[]{reason});
        }
        ToastUtils.show(getContext(), "举报成功");
    }
}
