/*
 * A progress dialog that shows a ring and a percentage. Each time show runs, it replaces the
 * dialog's content with the progress_dialog layout and looks up the views. setProgress then writes
 * the value both as "N%" text and into the CircleView. The percent and circle views are found only
 * in show, so setProgress calls made before the first show change nothing.
 */
package com.baidu.next.tieba.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.R;

/**
 * 带环形进度和百分比的进度对话框
 */
public class BdProgressDialog extends AlertDialog {

    private String message = null;

    private TextView percentView;
    private CircleView circleView;

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // The layout is set after super.show(), so it replaces whatever content the
            // AlertDialog built while showing.
            window.setContentView(R.layout.progress_dialog);
            // The message label is filled only when message is not judged empty; otherwise the
            // layout's own text stays.
            if (!StringUtils.isNull(message)) {
                TextView textView = ((TextView) window.findViewById(R.id.text_progress_dialog_message));
                textView.setText(message);
            }
            percentView = (TextView) window.findViewById(R.id.text_progress_dialog_percent);
            circleView = (CircleView) window.findViewById(R.id.circle_progress_dialog);
        }
    }

    public void setProgress(int progress) {
        if (percentView != null) {
            // For example, 42 shows "42%". The value is not clamped and is passed unchanged to the
            // ring.
            percentView.setText(progress+"%");
        }
        if (circleView != null) {
            circleView.setProgress(progress);
        }
    }

    protected BdProgressDialog(Context context) {
        super(context);
    }

}
