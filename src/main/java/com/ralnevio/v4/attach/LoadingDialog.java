/*
 * Shows a loading dialog over an activity, with optional text. setText only stores the text;
 * setShowing(true) builds a fresh AlertDialog each time, dismissing any earlier one first,
 * inflates the loading layout and copies the stored text into it, and setShowing(false) dismisses
 * the current dialog. Because the text is copied only while building, setText must be called
 * before setShowing(true) for it to appear.
 */
package com.ralnevio.v4.attach;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.adp.lib.safe.ShowUtil;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseActivity;

public class LoadingDialog {

    private AlertDialog dialog;
    private DialogInterface.OnCancelListener cancelListener;
    private Activity activity = null;
    private String text = null;
    private TextView textView = null;

    public LoadingDialog(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    /**
     * The dialog is shown before its window content is replaced. With a listener it can be
     * cancelled by back or an outside touch; without one it cannot be cancelled.
     */
    private LoadingDialog buildAndShow(DialogInterface.OnCancelListener listener) {
        if (activity != null) {
            if (dialog != null) {
                ShowUtil.dismissDialog(dialog, activity);
            }
            dialog = new AlertDialog.Builder(activity).create();
            ShowUtil.showDialog(dialog, activity);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.custom_loading_toast_pink, null);
            textView = (TextView) contentView.findViewById(R.id.custom_loading_text);
            if (!StringUtils.isNull(text) && textView != null) {
                textView.setText(text);
            }
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setContentView(contentView);
                if (listener != null) {
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnCancelListener(listener);
                } else {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                }
            }
        }
        return this;
    }

    public void setShowing(boolean showing) {
        if (showing) {
            buildAndShow(cancelListener);
        } else {
            ShowUtil.dismissDialog(dialog, activity);
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public AlertDialog getDialog() {
        return this.dialog;
    }

}
